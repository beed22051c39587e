package org.ixnotor.jdf.pcsmsg;

/**
 * Callers are expected to set numbers and the message, then call open, send, getResponse and close
 * in that order.
 */
public interface MessageService
{
	// 수신자 번호 설정
	void setRecipientNumber(String vendor, String prefix, String number) throws Exception;
	// 회신자 번호 설정
	void setResponseNumber(String vendor, String prefix, String number) throws Exception;
	// 메시지 전송예약 시간 설정
	void setReserveDate(String date, String time) throws Exception;
	// 메시지 설정
	void setMessage(String message);
	// 발신자 이름 설정
	void setSenderName(String name);
	// 프락시 설정
	void setProxy(String host, String port, String id, String password);
	
	// PCS서비스 오픈
	void open() throws Exception;
	// 메시지 전송
	void send() throws Exception;
	// 서비스 응답 획득
	String getResponse() throws Exception;
	// 서비스 종료
	void close();
}
