package kr.co.telviren.lib;

/**
 * Plain holder for one event record. The bracketed sizes give each value's width. nTime packs the
 * time as decimal digits, so 09:30:05 is 93005. nChannel starts at -1 and every other number at 0.
 */
public class EventItem_Ex {
    public long dSerial = 0;				// 이벤트 생성 고유번호 [64bit]
    public String szManager = "";				// 생성주체 정의 {SMS, PMS, etc} [16byte]
    public int nMajor = 0;					// 이벤트 타입(매니저별 코드 체계 가짐) [32bit]
    public int nMinor = 0;					// 이벤트 SUB 타입(매니저별 코드 체계 가짐) [32bit]
    public int nLevel = 0;					// 이벤트 중요도 정의 [32bit]
    public int dIpAddress = 0;			// 단말기 [32bit]
    public long dMacAddress = 0;			// 단말기 [64bit]
    public int dPort = 0;					// 단말기 [32bit]
    public int nChannel = -1;				// 단말기 [32bit]
    public int fValue = 0;					// 값 1(운영값에 필요) [32bit]
    public int nData0 = 0;					// 값 2(운영값에 필요) [32bit]
    public int nData1 = 0;					// 값 3(운영값에 필요) [32bit]
    public int nData2 = 0;					// 값 4(운영값에 필요) [32bit]
    public int nData3 = 0;					// 값 5(운영값에 필요) [32bit]
    public int nInfo1 = 0;					// 값 6(운영값에 필요) [32bit]
    public String zInfo2 = "";				// 이벤트에 대한 별도 정보 저장 [128byte]
    public int nDate = 0;					// YYYYMMDD
    public int nTime = 0;					// hhmmss
    public byte bDST = 0;					// 0 : 표준시 적용 , 1 : DST 적용시
}
