/*
 * Sends a text message by posting URL-encoded form fields to a fixed HTTP endpoint and keeping the
 * reply body. The setters fill the protected fields. open() creates the connection with output
 * enabled, and send() writes the fields and reads the reply into response_msg, which getResponse()
 * returns. close() then disconnects. Calls must run in the order main shows: setters, open, send,
 * then getResponse or close.
 */
package org.ixnotor.jdf.pcsmsg;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Properties;

public class PCS019Service implements MessageService
{
	protected String to_prefix = "";
	protected String to_number = "";
	protected String message = "";
	protected String message2 = "";
	protected boolean reservation = false;
	protected String reserved_date = "";
	protected String reserved_time = "";
	protected String sender = "홍길동";
	// 반환 전화번호
	protected String resp_vendor = "019";
	protected String resp_prefix = "123";
	protected String resp_number = "4567";
	// 서버 주소
	protected String server_url = "http://www.lgtel.co.kr/msg_svc/onesend.cgi";
	// 서버 연결과 관련된 속성
	protected HttpURLConnection httpURLConn = null;
	/**
	 * Stays null until send() has read the full reply.
	 */
	protected String response_msg = null;
	
	public void close()
	{
		try
		{
			// Any exception from disconnecting is ignored, so close() never throws.
			httpURLConn.disconnect();
		}
		catch (Exception e)
		{
		}
	}
	
	public String getResponse() throws Exception
	{
		return response_msg;
	}
	
	public static void main(String[] args)
	{
		try
		{
			MessageService msg = new PCS019Service();
			
			// 수신자 번호 설정
			msg.setRecipientNumber(args[0], args[1], args[2]);
			// 발신자 이름 설정
			msg.setSenderName(args[3]);
			// 회신 번호 설정
			msg.setResponseNumber(args[4], args[5], args[6]);
			// 메시지 설정
			msg.setMessage(args[7]);
			
			// 서비스 오픈
			msg.open();
			// 메시지 전송
			msg.send();
			
			// 서비스 종료
			msg.close();
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}
	}
	
	public void open() throws Exception
	{
		URL url = new URL(server_url);
		httpURLConn = (HttpURLConnection) url.openConnection();
		
		// POST 방식 전송 설정
		httpURLConn.setDoOutput(true);
	}
	
	public void send() throws Exception
	{
		// Auto-flush on this writer only applies to println, so the print calls below stay
		// buffered until the flush further down.
		DataOutputStream dos = new DataOutputStream(httpURLConn.getOutputStream());
		OutputStreamWriter osw = new OutputStreamWriter(dos);
		PrintWriter pw = new PrintWriter(osw, true);
		
		// The single-argument encode uses the platform default charset.
		pw.print("number=" + URLEncoder.encode(to_number) + "&");
		pw.print("sender=" + URLEncoder.encode(sender) + "&");
		pw.print("resp_number1=" + URLEncoder.encode(resp_vendor) + "&");
		pw.print("resp_number2=" + URLEncoder.encode(resp_prefix) + "&");
		pw.print("resp_number3=" + URLEncoder.encode(resp_number) + "&");
		pw.print("message=" + URLEncoder.encode(message) + "&");
		
		// The second message part is sent only when it is non-null and not blank.
		if (message2 != null && !message2.trim().equals(""))
			pw.print("message2=" + URLEncoder.encode(message2) + "&");
		
		if (reservation)
		{
			pw.print("choice=02&");
			// Date and time go out without URL encoding, unlike the other fields.
			pw.print("date=" + reserved_date + "&");
			pw.print("time=" + reserved_time);
		}
		else
		{
			pw.print("choice=01");
		}
		
		// The body must be flushed before getInputStream, which completes the request.
		pw.flush();
		
		// 전송 결과 획득
		BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConn.getInputStream()));
		StringBuffer buf = new StringBuffer();
		String line = "";
		while ((line = br.readLine()) != null)
		{
			// Each line gets a newline back, so a non-empty reply always ends with one.
			buf.append(line+"\n");
		}
		
		response_msg = buf.toString();
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public void setProxy(String host, String port, String id, String password)
	{
		Properties props = System.getProperties();
		// These are JVM-wide system properties, so they affect every later HTTP connection in the
		// process.
		props.put("proxySet", "true");
		props.put("http.proxyHost", host);
		props.put("http.proxyPort", port);
		System.setProperties(props);
		
		if (id != null)
		{
			// For example, id "a" and password "b" give "a:b", which encodes to "YTpi". The header
			// goes on httpURLConn, so open() must run first.
			String pw = id + ":" + password;
			String encodedPassword = Base64.getEncoder().encodeToString(pw.getBytes());
			httpURLConn.setRequestProperty("Proxy-Authorization", "Basic " + encodedPassword);
		}
	}
	
	public void setRecipientNumber(String vendor, String prefix, String number) throws Exception
	{
		// The prefix and number are joined with no separator, for example "123" and "4567" give
		// "1234567".
		to_number = prefix + number;
	}
	
	public void setReserveDate(String date, String time) throws Exception
	{
		// Once set, reservation stays true for every later send on this instance.
		reservation = true;
		this.reserved_date = date;
		this.reserved_time = time;
	}
	
	public void setResponseNumber(String vendor, String prefix, String number) throws Exception
	{
		this.resp_vendor = vendor;
		this.resp_prefix = prefix;
		this.resp_number = number;
	}
	
	public void setSenderName(String name)
	{
		sender = name;
	}
}
