/*
 * Parses received packets for up to 64 channels, keeping per-channel header state and turning data
 * units into video, audio or POS items. parsePacket reads the channel number and data type from
 * the first two bytes. A header packet walks a chain of ID-tagged objects that fill the
 * per-channel GHO, FPO, VSPO, ASPO, IFIPO, EIPO, DO and FATH slots and set BlowFish1 seed keys. A
 * data-unit packet is routed by comparing its stream number with the stored VSPO and ASPO values,
 * and is decrypted according to the stored FPO mode, so a channel's header packet must be parsed
 * before its data units. Results are left in the public fields newRecvItem, newRecvAItem and
 * newRecvPOSItem, which keep their earlier values when a call produces nothing new.
 */
package com.lib.core.protocol;

import com.lib.core.encrypt.BlowFish1;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import kr.co.telviren.lib.network.NetHdr_Packet;
import kr.co.telviren.lib.network.mFocusPacketItem;
import kr.co.telviren.lib.network.mFocusPacketItemHdr_ASPO;
import kr.co.telviren.lib.network.mFocusPacketItem_Hdr_DO;
import kr.co.telviren.lib.network.mFocusPacketItem_Hdr_EIPO;
import kr.co.telviren.lib.network.mFocusPacketItem_Hdr_FATH;
import kr.co.telviren.lib.network.mFocusPacketItem_Hdr_FPO;
import kr.co.telviren.lib.network.mFocusPacketItem_Hdr_GHO;
import kr.co.telviren.lib.network.mFocusPacketItem_Hdr_IFIPO;
import kr.co.telviren.lib.network.mFocusPacketItem_Hdr_VSPO;
import kr.co.telviren.lib.util.NetworkUtil;

/**
 * Holds all per-channel parse state in arrays indexed by ch_no, so one instance serves every
 * channel of a connection.
 */
public class mFocusRecv_Packet extends NetHdr_Packet {

	/**
	 * Values written to DataItem_Audio_Recv.mCodecType after matching the ASPO class id against
	 * the gCLSID audio arrays below.
	 */
	public static final int CODEC_TYPE_G723 			= 0;
	public static final int CODEC_TYPE_ADPCM 			= 1;
	public static final int CODEC_TYPE_TW_ADPCM 		= 2;
	public static final int CODEC_TYPE_G_711 			= 3;
	public static final int CODEC_TYPE_HI_ADPCM 		= 4;
	public static final int CODEC_TYPE_UNKNOWN 			= 5;
	
	/**
	 * Only the two H265 class ids select V_CODEC_TYPE_H265; any other VSPO class id yields
	 * V_CODEC_TYPE_H264.
	 */
	public static final int V_CODEC_TYPE_H264 			= 0;
	public static final int V_CODEC_TYPE_H265 			= 1;
	
	/**
	 * Values of pkt[1]: a header packet or a data unit.
	 */
	public static final int DATA_TYPE_VIDEOHEADER 		= 0;
	public static final int DATA_TYPE_DATAUNIT 			= 1;
	/**
	 * Stored in m_DataUnitType of the produced item so the consumer can tell the three item kinds
	 * apart.
	 */
	public static final int PACKET_TYPE_VIDEO  			= 0;//영상Frame
	public static final int PACKET_TYPE_AUDIO  			= 1;//음성Frame	
	public static final int PACKET_TYPE_POS  			= 2;
	
	/**
	 * Compared against FPO.byEncriptMode. parsePacket acts on E_NONE, E_BlowFish1 and E_STDBF8
	 * through E_STDBF160; the STDBF values are consecutive, which the range test in the FPO case
	 * relies on.
	 */
	public static final int E_NONE 						= 0x00000000;
	public static final int E_XOR_STRING 				= 0x00000001;
	public static final int E_XOR_DWORD 				= 0x00000002;
	public static final int E_BLOWFISH 					= 0x00000004;
	public static final int E_USER_PWD_NOT_SAVE 		= 0x00000008;
	public static final int E_BlowFish1 				= 0x00000010;
	public static final int E_STDBF8 					= 0x00000011;	
	public static final int E_STDBF16 					= 0x00000012;	
	public static final int E_STDBF32 					= 0x00000013;	
	public static final int E_STDBF160					= 0x00000014;	
	public static final int E_USER_PWD 					= 0x00000080;
	
	public static final int RECV_BUFF_LIMIT 			= 20;
	/**
	 * 16-byte class ids compared with Arrays.equals against the copies of VSPO.byClsVideo and
	 * ASPO.byClsAudio; the comparison is by value, so byte order matters exactly as written.
	 */
	public static final byte gCLSID_TW_ADPCM[] 			= {(byte) 0x9C, (byte) 0x57, (byte) 0x4C, (byte) 0x40, (byte) 0x2B, (byte) 0x0C, (byte) 0xCA, (byte) 0x40, (byte) 0x9F, (byte) 0x63, (byte) 0xEF, (byte) 0xAD, (byte) 0x6C, (byte) 0x0E, (byte) 0xCD, (byte) 0x93}; 
	public static final byte gCLSID_G723[] 				= {(byte) 0xB9, (byte) 0x1B, (byte) 0x6E, (byte) 0xD5, (byte) 0x3A, (byte) 0xEC, (byte) 0x38, (byte) 0x49, (byte) 0xA2, (byte) 0x96, (byte) 0xC8, (byte) 0xA1, (byte) 0x0D, (byte) 0x76, (byte) 0xC6, (byte) 0x1C}; 
	public static final byte gCLSID_G711_aLAW[] 		= {(byte) 0x1C, (byte) 0x3C, (byte) 0x48, (byte) 0xFA, (byte) 0xE3, (byte) 0xE3, (byte) 0x92, (byte) 0x42, (byte) 0x91, (byte) 0x76, (byte) 0x36, (byte) 0x11, (byte) 0x65, (byte) 0x2B, (byte) 0x1F, (byte) 0x25}; 
	public static final byte gCLSID_G711_uLAW[] 		= {(byte) 0x3D, (byte) 0xB2, (byte) 0xA5, (byte) 0xD1, (byte) 0x79, (byte) 0x17, (byte) 0xF2, (byte) 0x4E, (byte) 0xA2, (byte) 0xFC, (byte) 0x52, (byte) 0x61, (byte) 0xCE, (byte) 0xBA, (byte) 0x8F, (byte) 0x69}; 
	public static final byte gCLSID_HI_ADPCM[] 			= {(byte) 0xB5, (byte) 0xE7, (byte) 0xA7, (byte) 0x0A, (byte) 0x5C, (byte) 0xB6, (byte) 0x2B, (byte) 0x48, (byte) 0x9B, (byte) 0x58, (byte) 0x9D, (byte) 0xCF, (byte) 0xCE, (byte) 0x32, (byte) 0x22, (byte) 0x46}; 
	public static final byte gCLSID_V_HI_H264[] 		= {(byte) 0x48, (byte) 0x0F, (byte) 0x57, (byte) 0x6B, (byte) 0x5C, (byte) 0x05, (byte) 0x4A, (byte) 0xC0, (byte) 0xAC, (byte) 0x2F, (byte) 0x17, (byte) 0xBF, (byte) 0xA8, (byte) 0x02, (byte) 0x8F, (byte) 0x8B}; 
	public static final byte gCLSID_V_TW_H264[] 		= {(byte) 0x37, (byte) 0xC0, (byte) 0x1B, (byte) 0xAF, (byte) 0x6C, (byte) 0xA4, (byte) 0xC1, (byte) 0x4E, (byte) 0x9C, (byte) 0x00, (byte) 0x1E, (byte) 0xE3, (byte) 0x14, (byte) 0xCF, (byte) 0x96, (byte) 0x62}; 
	public static final byte gCLSID_V_IP_H264[] 		= {(byte) 0x1F, (byte) 0x4A, (byte) 0xA7, (byte) 0xFB, (byte) 0x02, (byte) 0xB8, (byte) 0x6C, (byte) 0x46, (byte) 0xA3, (byte) 0xA2, (byte) 0x5F, (byte) 0x7F, (byte) 0xCC, (byte) 0x62, (byte) 0xC6, (byte) 0x0D}; 
	public static final byte gLSID_V_IP_H265[]     		= {(byte) 0x22, (byte) 0x2F, (byte) 0xA0, (byte) 0x49, (byte) 0xB1, (byte) 0x67, (byte) 0x06, (byte) 0x40, (byte) 0x82, (byte) 0x89, (byte) 0x1A, (byte) 0xCD, (byte) 0xFF, (byte) 0xB0, (byte) 0x66, (byte) 0x2C};
	public static final byte gCLSID_V_HI_H265[] 		= {(byte) 0x82, (byte) 0xA8, (byte) 0x5F, (byte) 0xC3, (byte) 0x32, (byte) 0xDB, (byte) 0xA0, (byte) 0x44, (byte) 0x87, (byte) 0x0E, (byte) 0xEB, (byte) 0xC5, (byte) 0x8A, (byte) 0xAA, (byte) 0xA9, (byte) 0x59};

	/**
	 * Size of every per-channel array; a packet whose first byte is outside 0..63 is ignored.
	 */
	public static final int CH_MAX 						= 64;

	/**
	 * Set from the first two bytes of the latest packet, even when that packet is then rejected
	 * for an out-of-range channel.
	 */
	public int ch_no;
	public int data_type; 
	/**
	 * Output slots read by the caller after parsePacket; a video frame that fails a check sets
	 * newRecvItem to null.
	 */
	public DataItem_Video_Recv newRecvItem;
	public DataItem_POS_Recv newRecvPOSItem;	
	public DataItem_Audio_Recv newRecvAItem;

	/**
	 * Unlike the other header objects, GHO is one shared instance, overwritten by whichever
	 * channel sent it last.
	 */
	public mFocusPacketItem_Hdr_GHO m_GHO=null;
	/**
	 * Each slot is created once in the constructor and reused; the parse cases call release()
	 * before refilling it.
	 */
	public mFocusPacketItem_Hdr_FPO m_FPO[]=null;
	public mFocusPacketItem_Hdr_VSPO m_VSPO[]=null;
	public mFocusPacketItemHdr_ASPO m_ASPO[]=null;
	public mFocusPacketItem_Hdr_IFIPO m_IFIPO[]=null;
	public mFocusPacketItem_Hdr_EIPO m_EIPO[]=null;
	public mFocusPacketItem_Hdr_DO m_DO[]=null;
	public mFocusPacketItem_Hdr_FATH m_Fath[]=null;
	public mFocusPacketItem m_DataUnit[]=null;
	/**
	 * Per channel; cleared when a GHO arrives and set by the first intra frame, and video units
	 * are dropped until it is set.
	 */
	public boolean m_bFirstIntraCheck[]=null;
	/**
	 * One BlowFish1 instance serving all channels; m_BlowFish1_id holds the per-channel handle
	 * from create() that setSeedkey and decryption take.
	 */
	public BlowFish1 m_BlowFish1 = new BlowFish1();
	public long m_BlowFish1_id[]=null;
	
	/**
	 * Set to true in the STDBF branch of the FPO case for one particular key; nothing here resets
	 * it.
	 */
	public boolean _bExcept[]=null;
	
	/**
	 * Fills every array slot so parsePacket can index any valid channel without null checks, then
	 * initialises the native BlowFish state shared by all channels.
	 */
	public mFocusRecv_Packet()
	{
		super();
		int i=0;
		
		m_GHO = new mFocusPacketItem_Hdr_GHO();
		m_FPO = new mFocusPacketItem_Hdr_FPO[CH_MAX];
		m_VSPO = new mFocusPacketItem_Hdr_VSPO[CH_MAX];
		m_ASPO = new mFocusPacketItemHdr_ASPO[CH_MAX];
		m_IFIPO = new mFocusPacketItem_Hdr_IFIPO[CH_MAX];
		m_EIPO = new mFocusPacketItem_Hdr_EIPO[CH_MAX];
		m_DO = new mFocusPacketItem_Hdr_DO[CH_MAX];
		m_DataUnit = new mFocusPacketItem[CH_MAX];
		m_bFirstIntraCheck=new boolean[CH_MAX];
		m_Fath = new mFocusPacketItem_Hdr_FATH[CH_MAX];
		m_BlowFish1_id = new long[CH_MAX];
		_bExcept = new boolean[CH_MAX];
	
		for(i=0;i<CH_MAX;i++) {
			m_FPO[i] = new mFocusPacketItem_Hdr_FPO();
			m_VSPO[i] = new mFocusPacketItem_Hdr_VSPO();
			m_ASPO[i] = new mFocusPacketItemHdr_ASPO();
			m_IFIPO[i] = new mFocusPacketItem_Hdr_IFIPO();
			m_EIPO[i] = new mFocusPacketItem_Hdr_EIPO();
			m_DO[i] = new mFocusPacketItem_Hdr_DO();
			m_Fath[i] = new mFocusPacketItem_Hdr_FATH();
			m_DataUnit[i] = new mFocusPacketItem();
			m_bFirstIntraCheck[i]=false;
			
			// Each channel gets its own handle so STDBF keys of different channels do not
			// overwrite each other.
			m_BlowFish1_id[i] = m_BlowFish1.create();
			_bExcept[i] = false;
		}
		
		// Requires jni_BlowFish, which the static block has already loaded because class
		// initialisation runs before any constructor.
		lib_InitBlowFish();
		
	}

	static {
		// Runs once at class initialisation; if the library cannot be loaded, the error propagates
		// and the class cannot be used.
		System.out.println("System Load Library jni_BlowFish");
		System.loadLibrary("jni_BlowFish");
	}

	@SuppressWarnings("unused")
	public void parsePacket(byte pkt[], int nPktLen) {
		int iOffset = 0;
		int iUnknownSize=0;
				
		if(pkt==null)
			return;

		// The byte is signed, so values 0x80 and up become negative and are rejected by the range
		// check below.
		ch_no = (int)pkt[0];
		data_type = (int)pkt[1];
		
		if(ch_no < 0 || ch_no >= CH_MAX)
			return;
		
		// A case-insensitive "STL" marker means a 34-byte preamble precedes the objects; otherwise
		// they start right after the two leading bytes.
		String szVrm = new String(pkt,2,3);
		if(szVrm.compareToIgnoreCase("STL")==0) {
			iOffset = 34;
		}
		else {
			iOffset = 2;
		}
		
		// The header loop stops at nPktLen minus the start offset; for example, with nPktLen 200
		// and an "STL" packet it stops at offset 166.
		int nEndOffset = nPktLen - iOffset; 

		if(data_type==DATA_TYPE_VIDEOHEADER)
		{
			// Each object starts with a 4-byte ID followed by a 4-byte length counted from the ID.
			// An ID matching no case advances the offset by only those 4 bytes before the next
			// read.
			while(iOffset<nEndOffset)
			{
				//정보를 얻어 낸다.
				int id = 0;
				int po_offset = 0;
				id = NetworkUtil.reverseByteArrayToInt(pkt, iOffset);
				iOffset += 4;

				switch(id)
				{
					// Only the ID and length are read, and the next object is read right after
					// them. Clearing the intra flag makes the channel wait for a new intra frame
					// after each header.
					case 0xFFFF0000:				//GHO
						m_GHO.nGHO_ID = id;
						m_GHO.nGHO_Length = NetworkUtil.reverseByteArrayToInt(pkt, iOffset); 
						iOffset += 4;
						m_bFirstIntraCheck[ch_no] = false;
						break;
					case 0xFFF10000:				//FPO
						// po_offset marks where the ID began so the final jump to po_offset + nLen
						// skips any fields this code does not read.
						po_offset = iOffset - 4;
						m_FPO[ch_no].release();
						
						m_FPO[ch_no].nFPO_ID = id;
						m_FPO[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(pkt, iOffset); 
						iOffset += 4;
						
						m_FPO[ch_no].byVersion = pkt[iOffset++];
						// Skips the byte count of the reserved field named in the comment below.
						iOffset += 8;
						//Skip Reserved8
						m_FPO[ch_no].stStreamCreateDate = new mFocusPacketItem_Hdr_FPO.StreamDate();
						m_FPO[ch_no].stStreamCreateDate.sGMTBias = NetworkUtil.reverseByteArrayToShort(pkt, iOffset);
						iOffset += 2;
						m_FPO[ch_no].stStreamCreateDate.sYear = NetworkUtil.reverseByteArrayToShort(pkt, iOffset);
						iOffset += 2;
						m_FPO[ch_no].stStreamCreateDate.byMonth = pkt[iOffset++];
						m_FPO[ch_no].stStreamCreateDate.byDay = pkt[iOffset++];
						m_FPO[ch_no].stStreamCreateDate.byHour = pkt[iOffset++];
						m_FPO[ch_no].stStreamCreateDate.byMin = pkt[iOffset++];
						m_FPO[ch_no].stStreamCreateDate.bySec = pkt[iOffset++];
						m_FPO[ch_no].stStreamCreateDate.byFlag = pkt[iOffset++];

						m_FPO[ch_no].stStreamCreateDate.nDSTBias = NetworkUtil.reverseByteArrayToShort(pkt, iOffset);
						iOffset += 2;

						m_FPO[ch_no].byEncriptMode = pkt[iOffset++];

						m_FPO[ch_no].byEncryptionKey = new byte[4];

						m_FPO[ch_no].byEncryptionKey[0] = pkt[iOffset++];
						m_FPO[ch_no].byEncryptionKey[1] = pkt[iOffset++];
						m_FPO[ch_no].byEncryptionKey[2] = pkt[iOffset++];
						m_FPO[ch_no].byEncryptionKey[3] = pkt[iOffset++];

						m_FPO[ch_no].nUserPWCRC = NetworkUtil.reverseByteArrayToInt(pkt, iOffset);
						iOffset += 4;				
						m_FPO[ch_no].nDuration = NetworkUtil.reverseByteArrayToInt(pkt, iOffset);
						iOffset += 4;

						m_FPO[ch_no].byStreamCount = pkt[iOffset++];
						m_FPO[ch_no].bySecurity = pkt[iOffset++];
						m_FPO[ch_no].sLandID = NetworkUtil.reverseByteArrayToShort(pkt, iOffset);
						iOffset += 2;
						m_FPO[ch_no].byCH = pkt[iOffset++];
						m_FPO[ch_no].byCHTitleLen = pkt[iOffset++];
						// byCHTitleLen is a signed byte, so lengths above 127 read as negative and
						// the title is not decoded; the jump at the end of the case still lands
						// correctly.
						if(m_FPO[ch_no].byCHTitleLen > 0)
						{
								try {
									// If EUC-KR is unsupported, the stack trace is printed and
									// szCHTitle keeps whatever value release() left.
									m_FPO[ch_no].szCHTitle = new String(pkt, iOffset, (int)m_FPO[ch_no].byCHTitleLen, "EUC-KR");
									iOffset += m_FPO[ch_no].byCHTitleLen;
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
						}
						iOffset = po_offset + m_FPO[ch_no].nLen;

						System.out.println("m_byEncriptMode = " + m_FPO[ch_no].byEncriptMode);
						// For E_BlowFish1 the native seed key is replaced only when it differs.
						// STDBF modes always set both the per-channel BlowFish1 handle and the
						// shared native key with the 4-byte key.
						if(m_FPO[ch_no].byEncriptMode==E_BlowFish1) {
							boolean b = lib_IsEqualSeedKeyBlowFish(m_FPO[ch_no].byEncryptionKey);
							if(b==false) {
								lib_setSeedkeyBlowFish(m_FPO[ch_no].byEncryptionKey);
							}
						}
						else if(m_FPO[ch_no].byEncriptMode >= E_STDBF8 && m_FPO[ch_no].byEncriptMode <= E_STDBF160) {
							m_BlowFish1.setSeedkey(m_BlowFish1_id[ch_no], m_FPO[ch_no].byEncryptionKey.length, m_FPO[ch_no].byEncryptionKey);
							
							// Compares the key's hex text with the literal in the condition.
							if(NetworkUtil.bytArrayToHex(m_FPO[ch_no].byEncryptionKey).equals("a1b2c3d4")) {
								_bExcept[ch_no]=true;
							}
							
							lib_setSeedkeyBlowFish(m_FPO[ch_no].byEncryptionKey);
							
						}						
						break;
					case 0xFFF20000:				//VSPO
						po_offset = iOffset - 4;
						m_VSPO[ch_no].release();
						
						m_VSPO[ch_no].nVSPO_ID = id;
						m_VSPO[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(pkt, iOffset); 
						iOffset += 4;
						
						// The 16-byte class id is later matched against the gCLSID video arrays to
						// pick the codec.
						m_VSPO[ch_no].byClsVideo = new byte[16];
						System.arraycopy(pkt, iOffset, m_VSPO[ch_no].byClsVideo, 0, 16);
						iOffset += 16;
						m_VSPO[ch_no].byStreamNum = pkt[iOffset++];
						m_VSPO[ch_no].byInterlaceFrame = pkt[iOffset++];
						m_VSPO[ch_no].nWidth = NetworkUtil.reverseByteArrayToShort(pkt, iOffset);
						iOffset += 2;
						m_VSPO[ch_no].nHeight = NetworkUtil.reverseByteArrayToShort(pkt, iOffset);
						iOffset += 2;
						m_VSPO[ch_no].byIFrameRate = pkt[iOffset++];
						
						
						m_VSPO[ch_no].dynamicParam = new mFocusPacketItem_Hdr_VSPO.DynamicParameter();
						m_VSPO[ch_no].dynamicParam.byQuality = pkt[iOffset++];
						m_VSPO[ch_no].dynamicParam.byMSensitivity = pkt[iOffset++];
						m_VSPO[ch_no].dynamicParam.sMotionBlockLen = NetworkUtil.reverseByteArrayToShort(pkt, iOffset);
						iOffset += 2;
						
						if(m_VSPO[ch_no].dynamicParam.sMotionBlockLen > 0)
						{
							// The buffer holds one byte per 16x16 block; for example, 704x480
							// gives 44*30 = 1320. The copy length is sMotionBlockLen, not the
							// block count.
							short len3 = (short) (m_VSPO[ch_no].nWidth/16*(m_VSPO[ch_no].nHeight/16));
							m_VSPO[ch_no].dynamicParam.byMotionBlock = new byte[len3];
							System.arraycopy(pkt, iOffset, m_VSPO[ch_no].dynamicParam.byMotionBlock, 0, m_VSPO[ch_no].dynamicParam.sMotionBlockLen);
							iOffset += m_VSPO[ch_no].dynamicParam.sMotionBlockLen;
						}

						// Length bytes are signed, so a value above 127 reads as negative and the
						// extension is skipped.
						m_VSPO[ch_no].dynamicParam.byCExtensionLen = pkt[iOffset++];
						if(m_VSPO[ch_no].dynamicParam.byCExtensionLen > 0)
						{
							m_VSPO[ch_no].dynamicParam.byCExtension = new byte[m_VSPO[ch_no].dynamicParam.byCExtensionLen];
							System.arraycopy(pkt, iOffset, m_VSPO[ch_no].dynamicParam.byCExtension, 0, m_VSPO[ch_no].dynamicParam.byCExtensionLen);
							iOffset += m_VSPO[ch_no].dynamicParam.byCExtensionLen;
						}
						
						m_VSPO[ch_no].byExtensionLen = pkt[iOffset++];
						if(m_VSPO[ch_no].byExtensionLen > 0)
						{
							m_VSPO[ch_no].byExtension = new byte[m_VSPO[ch_no].byExtensionLen];
							System.arraycopy(pkt, iOffset, m_VSPO[ch_no].byExtension, 0, m_VSPO[ch_no].byExtensionLen);
							iOffset += m_VSPO[ch_no].byExtensionLen;
						}
						// Resyncs on the declared object length regardless of how many bytes were
						// consumed above.
						iOffset = po_offset + m_VSPO[ch_no].nLen;
						break;
					case 0xFFF30000:				//ASPO
						// Same framing as VSPO: ID, length, 16-byte class id, fixed fields and a
						// byte-length extension, then a jump to po_offset + nLen.
						po_offset = iOffset - 4;
						m_ASPO[ch_no].release();
						
						m_ASPO[ch_no].nASPO_ID = id;
						m_ASPO[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(pkt, iOffset); 
						iOffset += 4;
						
						m_ASPO[ch_no].byClsAudio = new byte[16];
						System.arraycopy(pkt, iOffset, m_ASPO[ch_no].byClsAudio, 0, 16);
						iOffset += 16; 
						
						m_ASPO[ch_no].byStreamNum = pkt[iOffset++];
						m_ASPO[ch_no].sSampleRate = NetworkUtil.reverseByteArrayToShort(pkt, iOffset); 
						iOffset += 2;
						m_ASPO[ch_no].bySampleSize = pkt[iOffset++];	
						m_ASPO[ch_no].byAChannel = pkt[iOffset++];	
						m_ASPO[ch_no].sReserved = NetworkUtil.reverseByteArrayToShort(pkt, iOffset); 
						iOffset += 2;						
						m_ASPO[ch_no].byExtensionLen = pkt[iOffset++];
						if(m_ASPO[ch_no].byExtensionLen > 0)
						{
							m_ASPO[ch_no].byExtension = new byte[m_ASPO[ch_no].byExtensionLen];
							System.arraycopy(pkt, iOffset, m_ASPO[ch_no].byExtension, 0, m_ASPO[ch_no].byExtensionLen);
							iOffset += m_ASPO[ch_no].byExtensionLen;
						}
						iOffset = po_offset + m_ASPO[ch_no].nLen;
						
						break;
					// Fixed part is an offset plus a byte-length extension; the end jump again
					// uses the declared length.
					case 0xFFF40000:				//IFIPO
						po_offset = iOffset - 4;
						m_IFIPO[ch_no].release();
						
						m_IFIPO[ch_no].nIFIPO_ID = id;
						m_IFIPO[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(pkt, iOffset); 
						iOffset += 4;
				
						m_IFIPO[ch_no].nIndexOffset = NetworkUtil.reverseByteArrayToInt(pkt, iOffset); 
						iOffset += 4;

						m_IFIPO[ch_no].byExtensionLen = pkt[iOffset++];
						if(m_IFIPO[ch_no].byExtensionLen > 0)
						{
							m_IFIPO[ch_no].byExtension = new byte[m_IFIPO[ch_no].byExtensionLen];
							System.arraycopy(pkt, iOffset, m_IFIPO[ch_no].byExtension, 0, m_IFIPO[ch_no].byExtensionLen);
							iOffset += m_IFIPO[ch_no].byExtensionLen;
						}
						
						iOffset = po_offset + m_IFIPO[ch_no].nLen;
						break;
					// Same layout as IFIPO with an event offset instead of an index offset.
					case 0xFFF50000:				//EIPO
						po_offset = iOffset - 4;
						m_EIPO[ch_no].release();
						
						m_EIPO[ch_no].nEIPO_ID = id;
						m_EIPO[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(pkt, iOffset); 
						iOffset += 4;
				
						m_EIPO[ch_no].nEventOffset = NetworkUtil.reverseByteArrayToInt(pkt, iOffset); 
						iOffset += 4;

						m_EIPO[ch_no].byExtensionLen = pkt[iOffset++];
						if(m_EIPO[ch_no].byExtensionLen > 0)
						{
							m_EIPO[ch_no].byExtension = new byte[m_EIPO[ch_no].byExtensionLen];
							System.arraycopy(pkt, iOffset, m_EIPO[ch_no].byExtension, 0, m_EIPO[ch_no].byExtensionLen);
							iOffset += m_EIPO[ch_no].byExtensionLen;
						}
						
						iOffset = po_offset + m_EIPO[ch_no].nLen;
						break;
					// Only the ID and length are stored and nothing is skipped, so the next object
					// is read right after the length field.
					case 0xFFF60000:				//DO
						m_DO[ch_no].nDO_ID = id;
						m_DO[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(pkt, iOffset); 
						iOffset += 4;
				
						break;	
					case 0xFFF80000:				//FATH
						// The FATH body is skipped unread; with nLen 12, for example, the offset
						// moves 8 bytes past the ID to the next object.
						m_Fath[ch_no].release();
						
						m_Fath[ch_no].nFATH_ID = id;
						m_Fath[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(pkt, iOffset); 

						// the length counts from the object's ID, which is already read
						iOffset += m_Fath[ch_no].nLen - 4;
						break;
				}
			}
		}
		else if(data_type==DATA_TYPE_DATAUNIT)
		{
			{
				// Unit layout: 4-byte length, a flag byte, 4-byte timestamp, optional 5-byte
				// fragment info, a dynamic-parameter flag with optional parameters, a byte-length
				// extension, then payload up to nPktLen.
				m_DataUnit[ch_no].release();				
				m_DataUnit[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(pkt, iOffset); 
				iOffset += 4;
				
				// The flag byte holds bit 7 intra, bit 6 fragment, bit 5 odd and the low four bits
				// as stream number; for example, 0xC1 gives intra 1, fragment 1, odd 0, stream 1.
				m_DataUnit[ch_no].byIntraFrame = (byte) ((pkt[iOffset] & 0x80) == 0x80 ? 1 : 0);

				m_DataUnit[ch_no].byFragment = (byte) ((pkt[iOffset] & 0x40) == 0x40 ? 1 : 0);
				m_DataUnit[ch_no].byOdd = (byte) ((pkt[iOffset] & 0x20) == 0x20 ? 1 : 0);
				m_DataUnit[ch_no].byStreamNum = (byte) (pkt[iOffset] & 0x0F);
				iOffset++;
				m_DataUnit[ch_no].nTimeStamp = NetworkUtil.reverseByteArrayToInt(pkt, iOffset);
				iOffset += 4;

				if(m_DataUnit[ch_no].byFragment != 0) {
					// The high nibble is the fragment count and the low nibble the fragment
					// number; 0x32 gives 3 and 2. Only this unit's bytes are emitted, and
					// fragments are not joined here.
					m_DataUnit[ch_no].byNumOfFragment = (byte) ((pkt[iOffset] & 0xF0) >> 4);
					m_DataUnit[ch_no].byFragmentNum = (byte) (pkt[iOffset] & 0x0F);
					iOffset += 1;
					m_DataUnit[ch_no].nTotalUnitsSize = NetworkUtil.reverseByteArrayToInt(pkt, iOffset);
					iOffset += 4;
					
					System.out.println("Fragment Detect "+m_DataUnit[ch_no].byNumOfFragment);
				}
				else {
					// Zeroed so values from a previous fragmented unit on this channel do not
					// linger after release().
					m_DataUnit[ch_no].byNumOfFragment = 0;
					m_DataUnit[ch_no].byFragmentNum = 0;
					m_DataUnit[ch_no].nTotalUnitsSize = 0;
				}
				
				// Dynamic Parameter
				m_DataUnit[ch_no].byDynamicParamExist = pkt[iOffset++];				
				if(m_DataUnit[ch_no].byDynamicParamExist != 0)
				{
					System.out.println("Dynamic Param Exist!");
					
					m_DataUnit[ch_no].dynamicParam = new mFocusPacketItem.DynamicParameter();
					
					// Dynamic Parameter
					m_DataUnit[ch_no].dynamicParam.byQuality = pkt[iOffset++];
					m_DataUnit[ch_no].dynamicParam.byMSensitivity = pkt[iOffset++];
					m_DataUnit[ch_no].dynamicParam.sMotionBlockLen = NetworkUtil.reverseByteArrayToShort(pkt, iOffset);
					iOffset += 2;
					System.out.println("m_wMotionBlockLen : " + m_DataUnit[ch_no].dynamicParam.sMotionBlockLen );
					if(m_DataUnit[ch_no].dynamicParam.sMotionBlockLen > 0)
					{
						// Here the motion block array is sized by its own length field, unlike the
						// VSPO case.
						m_DataUnit[ch_no].dynamicParam.byMotionBlock = new byte[m_DataUnit[ch_no].dynamicParam.sMotionBlockLen];					
						System.arraycopy(pkt, iOffset, m_DataUnit[ch_no].dynamicParam.byMotionBlock, 0, m_DataUnit[ch_no].dynamicParam.sMotionBlockLen);
						iOffset += m_DataUnit[ch_no].dynamicParam.sMotionBlockLen;
					}
					m_DataUnit[ch_no].dynamicParam.byCExtensionLen = pkt[iOffset++];
					System.out.println("m_byCExtensionLen : " + m_DataUnit[ch_no].dynamicParam.byCExtensionLen );
					if(m_DataUnit[ch_no].dynamicParam.byCExtensionLen > 0)
					{
						m_DataUnit[ch_no].dynamicParam.byCExtension = new byte[m_DataUnit[ch_no].dynamicParam.byCExtensionLen];
						System.arraycopy(pkt, iOffset, m_DataUnit[ch_no].dynamicParam.byCExtension, 0, m_DataUnit[ch_no].dynamicParam.byCExtensionLen);
						iOffset += m_DataUnit[ch_no].dynamicParam.byCExtensionLen;
					}
				}
				
				m_DataUnit[ch_no].byExtensionLen = pkt[iOffset++];				
				if(m_DataUnit[ch_no].byExtensionLen > 0)
				{
					m_DataUnit[ch_no].byExtension = new byte[m_DataUnit[ch_no].byExtensionLen];
					System.arraycopy(pkt, iOffset, m_DataUnit[ch_no].byExtension, 0, m_DataUnit[ch_no].byExtensionLen);
					iOffset += m_DataUnit[ch_no].byExtensionLen;
				}
			
				// Routing checks the VSPO stream number first, then ASPO, then the literal 2 for
				// POS, so if VSPO and ASPO share a number the unit is treated as video.
				if(m_DataUnit[ch_no].byStreamNum == m_VSPO[ch_no].byStreamNum)
				{
					// Video Stream.
					m_DataUnit[ch_no].nDataSize = nPktLen - iOffset;
					// Frames before the first intra frame since the last GHO fall to the
					// abnormal_packet(2) branch, so decoding always starts on an intra frame.
					if(m_bFirstIntraCheck[ch_no] == false && m_DataUnit[ch_no].byIntraFrame == 1)
					{
						m_bFirstIntraCheck[ch_no] = true;
					}								
					
					if(m_bFirstIntraCheck[ch_no])
					{
						newRecvItem = new DataItem_Video_Recv();
						newRecvItem.m_ch_id = ch_no;
						newRecvItem.m_DataUnitType = PACKET_TYPE_VIDEO;						
						{
							byte bClsVideo[] = new byte[16];
							System.arraycopy(m_VSPO[ch_no].byClsVideo, 0, bClsVideo, 0, 16);
						
							// Copies the stored class id and tests it against both H265 ids; any
							// other id, including an unset one, yields H264.
							if((Arrays.equals(gCLSID_V_HI_H265, bClsVideo)) || ( Arrays.equals(gLSID_V_IP_H265, bClsVideo)))				
							{
								newRecvItem.mCodecType = V_CODEC_TYPE_H265;
							}
							else
							{
								newRecvItem.mCodecType = V_CODEC_TYPE_H264;			
							}
						}
						newRecvItem.m_wd = m_VSPO[ch_no].nWidth;  
						newRecvItem.m_ht = m_VSPO[ch_no].nHeight; 

						// date and time come from the stream create date of the FPO header
						newRecvItem.m_Date =  m_FPO[ch_no].stStreamCreateDate.sYear*10000+m_FPO[ch_no].stStreamCreateDate.byMonth*100+m_FPO[ch_no].stStreamCreateDate.byDay;
						newRecvItem.m_Time =  m_FPO[ch_no].stStreamCreateDate.byHour*10000+m_FPO[ch_no].stStreamCreateDate.byMin*100+m_FPO[ch_no].stStreamCreateDate.bySec;
						newRecvItem.m_UnitTime =  m_DataUnit[ch_no].nTimeStamp;

						newRecvItem.m_bIntraFrame = m_DataUnit[ch_no].byIntraFrame == 1 ? true : false;

						// The buffer is 32 bytes longer than the payload; the payload goes at
						// index 0 and the trailing 32 bytes stay zero.
						newRecvItem.m_Size =  m_DataUnit[ch_no].nDataSize+32;
						newRecvItem.m_pBuff = new byte[newRecvItem.m_Size];
						
						Arrays.fill(newRecvItem.m_pBuff, (byte) 0);
						if((newRecvItem.m_Size>0)&&(newRecvItem.m_pBuff!=null))
						{
							System.arraycopy(pkt, iOffset, newRecvItem.m_pBuff, 0, m_DataUnit[ch_no].nDataSize);

							// Unencrypted frames must begin with the byte-stream start code 00 00
							// 00 01, otherwise the item is dropped.
							if(m_FPO[ch_no].byEncriptMode == E_NONE)
							{
								boolean bCheck = false;
								bCheck = ((newRecvItem.m_pBuff[0] == 0) && (newRecvItem.m_pBuff[1] == 0) && (newRecvItem.m_pBuff[2] == 0) && (newRecvItem.m_pBuff[3] == 1));
								if(bCheck == false)
								{
									newRecvItem = null;
									System.out.println("======== abnormal_packet ========(1) ");
								}
							} 							
							else if(m_FPO[ch_no].byEncriptMode == E_BlowFish1)
							{
								// Decrypts in place at most the first 80 bytes of m_Size, which
								// includes the 32 padding bytes; a 50-byte payload gives m_Size
								// 82, so 80 bytes are decrypted.
								int len = 80;
								int nReadBytes = newRecvItem.m_Size;
								if( nReadBytes < len) len = nReadBytes;
								lib_DecryptionBlowFish(newRecvItem.m_pBuff, len);
							}
							else if(m_FPO[ch_no].byEncriptMode == E_STDBF8 )
							{
								// Only intra frames are decrypted, and only their first 8 bytes,
								// through the channel's own handle. The result goes to a temporary
								// array and is copied back, and non-intra frames pass unchanged.
								if(newRecvItem.m_bIntraFrame==true && newRecvItem.m_pBuff.length >= 8) {
									byte[] bInput = new byte[8];
									m_BlowFish1.decryption(m_BlowFish1_id[ch_no], newRecvItem.m_pBuff, bInput, 8);
									System.arraycopy(bInput, 0, newRecvItem.m_pBuff, 0, 8);
								}
							}
							else if(m_FPO[ch_no].byEncriptMode == E_STDBF16 )
							{
								// Same as STDBF8 with 16 bytes.
								if(newRecvItem.m_bIntraFrame==true && newRecvItem.m_pBuff.length >= 16) {
									byte[] bInput = new byte[16];
									m_BlowFish1.decryption(m_BlowFish1_id[ch_no], newRecvItem.m_pBuff, bInput, 16);
									System.arraycopy(bInput, 0, newRecvItem.m_pBuff, 0, 16);
								}
							}
							else if(m_FPO[ch_no].byEncriptMode == E_STDBF32 )
							{
								// Same as STDBF8 with 32 bytes.
								if(newRecvItem.m_bIntraFrame==true && newRecvItem.m_pBuff.length >= 32) {
									byte[] bInput = new byte[32];
									m_BlowFish1.decryption(m_BlowFish1_id[ch_no], newRecvItem.m_pBuff, bInput, 32);
									System.arraycopy(bInput, 0, newRecvItem.m_pBuff, 0, 32);
								}
							}
							else if(m_FPO[ch_no].byEncriptMode == E_STDBF160 )
							{
								// Same as STDBF8 with 160 bytes.
								if(newRecvItem.m_bIntraFrame==true && newRecvItem.m_pBuff.length >= 160) {
									byte[] bInput = new byte[160];
									m_BlowFish1.decryption(m_BlowFish1_id[ch_no], newRecvItem.m_pBuff, bInput, 160);
									System.arraycopy(bInput, 0, newRecvItem.m_pBuff, 0, 160);
								}
							}
						}
						else {
							System.out.println("======== Skip Memory Alloc Problem size[ "+newRecvItem.m_Size+" ]");
							newRecvItem = null;
						}
						iUnknownSize = m_DataUnit[ch_no].nDataSize;

					}
					else {

						// newRecvItem is not changed on this path.
						System.out.println("======== abnormal_packet ========(2) ");
					}
				}
				else if(m_DataUnit[ch_no].byStreamNum == m_ASPO[ch_no].byStreamNum)
				{
					// Audio Stream.
					m_DataUnit[ch_no].nDataSize = nPktLen - iOffset;					
					newRecvAItem = new DataItem_Audio_Recv();
					
					newRecvAItem.m_DataUnitType = PACKET_TYPE_AUDIO;
					
					// mLen takes the ASPO header length, not this unit's length.
					newRecvAItem.mLen = m_ASPO[ch_no].nLen;
					newRecvAItem.mCh_no=ch_no;
					newRecvAItem.mSamplingrate = m_ASPO[ch_no].sSampleRate;
					newRecvAItem.mBitrate = m_ASPO[ch_no].bySampleSize;
					newRecvAItem.mAudioChannel = m_ASPO[ch_no].byAChannel;					
				
					{
					    byte bClsAudio[] = new byte[16];
					    System.arraycopy(m_ASPO[ch_no].byClsAudio, 0, bClsAudio, 0, 16);
					    // Falls through the known audio class ids in order, and mSubType separates
					    // the two G711 ids as 0 and 1; anything else is CODEC_TYPE_UNKNOWN.
					    if(Arrays.equals(gCLSID_G723, bClsAudio)){
					    	newRecvAItem.mCodecType = CODEC_TYPE_G723;
					    }else if(Arrays.equals(gCLSID_TW_ADPCM, bClsAudio)){
					    	newRecvAItem.mCodecType = CODEC_TYPE_TW_ADPCM;
					    }else if(Arrays.equals(gCLSID_G711_aLAW, bClsAudio)){
					    	newRecvAItem.mCodecType = CODEC_TYPE_G_711;
					    	newRecvAItem.mSubType = 0;
					    }else if(Arrays.equals(gCLSID_G711_uLAW, bClsAudio)){
					    	newRecvAItem.mCodecType = CODEC_TYPE_G_711;
					    	newRecvAItem.mSubType = 1;
					    }else if(Arrays.equals(gCLSID_HI_ADPCM, bClsAudio)){
					    	newRecvAItem.mCodecType = CODEC_TYPE_HI_ADPCM;
					    }
					    else
						{
					    	newRecvAItem.mCodecType = CODEC_TYPE_UNKNOWN;
						}
					}

					// A zero-length payload leaves newRecvAItem null.
					newRecvAItem.mSize = m_DataUnit[ch_no].nDataSize;
					newRecvAItem.mData = new byte[newRecvAItem.mSize];
					if ((newRecvAItem.mSize > 0)&& (newRecvAItem.mData != null)) {
						System.arraycopy(pkt, iOffset, newRecvAItem.mData, 0, newRecvAItem.mSize);
					} else {
						newRecvAItem=null;
						System.out.println("======== Skip Audio Memory Alloc Problem ");
					}
					iUnknownSize = m_DataUnit[ch_no].nDataSize;
				}
				else if (m_DataUnit[ch_no].byStreamNum == 2)
				{
					// POS layout: channel, two 4-byte time halves and a code, then for codes 0 to
					// 2 two length fields, a 6-byte info field and the name length plus name.
					int nChannel = NetworkUtil.reverseByteArrayToInt(pkt, iOffset);
					iOffset += 4;
	
					int PosOffsetL = NetworkUtil.reverseByteArrayToInt(pkt, iOffset);
					iOffset += 4;
					int PosOffsetH = NetworkUtil.reverseByteArrayToInt(pkt, iOffset);
					iOffset += 4;
					int TrjCode = NetworkUtil.reverseByteArrayToInt(pkt, iOffset);
					iOffset += 4;
					
					// The two time halves are printed as adjacent decimal text, not combined into
					// one number.
					System.out.println("nChannel : " + nChannel + ", nTime : " + PosOffsetH + PosOffsetL + ", TrjCode : " + TrjCode);
					
					if (TrjCode == 0 || TrjCode == 1 || TrjCode == 2)
					{
						int POSData_info_len = NetworkUtil.reverseByteArrayToInt(pkt, iOffset);
						iOffset += 4;						
						int POSData_info_len1 = NetworkUtil.reverseByteArrayToInt(pkt, iOffset);
						iOffset += 4;
						
						// The info field always occupies 6 bytes even when its declared length is
						// shorter, which is why the offset moves by 6.
						if (POSData_info_len1 > 0 && POSData_info_len1 <= 6) {
							String POSData_info = new String(pkt, iOffset, POSData_info_len1);
							iOffset += 6;
							int POSData_info_len2 = NetworkUtil.reverseByteArrayToInt(pkt, iOffset);
							iOffset += 4;
							// The name is taken only when its length exceeds the info length and
							// is under 256; for example, info length 4 and name length 20 are
							// accepted.
							if (POSData_info_len2 > POSData_info_len1) {
								if (POSData_info_len2 < 256) {
									String POSDataName = new String(pkt, iOffset, POSData_info_len2);
									
									System.out.println("<POS Data> : " + POSDataName + "    <POS DataSize> : " + POSData_info_len2);
									
									newRecvPOSItem = new DataItem_POS_Recv();
									newRecvPOSItem.m_ch_id = ch_no;
									newRecvPOSItem.m_DataUnitType = PACKET_TYPE_POS;
									// Decoded with the platform default charset.
									newRecvPOSItem.m_POS_data = new String(pkt, iOffset, POSData_info_len2);
								} 
							} 
						} 
					}
				}
			}
		}
	}

	/**
	 * These native calls work on state shared by all channels, so every channel in E_BlowFish1
	 * mode uses the single key last set through lib_setSeedkeyBlowFish.
	 */
	public native void lib_InitBlowFish();
	public native void lib_ReleaseBlowFish();
	public native boolean lib_IsEqualSeedKeyBlowFish(byte key[]);
	public native void lib_setSeedkeyBlowFish(byte key[]);	
	public native void lib_DecryptionBlowFish(byte bytes[], int len);	
	

}
