/*
 * Stand-in for the P2P tunnel vendor's agent library, whose servers can't be reached here: a
 * P2P ID is "reached" at the port of the device that the P2P settings file maps it to on this
 * machine (lines of ID=port, as stubs/p2p.properties).
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The port the settings file gives the ID, or -1. */
int p2p_port_of(const char *settings, const char *id)
{
	char line[256];
	size_t n = strlen(id);
	int port = -1;
	FILE *f = fopen(settings, "r");

	if (f == NULL)
		return -1;
	while (fgets(line, sizeof line, f) != NULL) {
		if (line[0] != '#' && strncmp(line, id, n) == 0 && line[n] == '=') {
			port = atoi(line + n + 1);
			break;
		}
	}
	fclose(f);
	return port > 0 ? port : -1;
}
