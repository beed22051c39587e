package org.ixnotor.jdf.jsp;

import javax.servlet.http.HttpServletRequest;

import org.ixnotor.jdf.Logger;

/**
 * 글자 치수에 대한 디바이스 간의 호환성을 위한 클래스.
 */
public class Size
{
    /**
     * Default constructor
     */
	private Size()
	{
	}
	
    /**
     * Returns integer.
     * @param req HttpServletRequest Type
     * @param size
     * @return int Type
     */
	public static int ie(HttpServletRequest req, int size)
	{
		// Korean mode leaves the size unchanged; otherwise it is divided by 1.536, e.g. 12 becomes
		// 7.
		if (isKoreanMode(req))
			return size;
		else
			return (int) (size / 1.536);
	}
	
    /**
     * Returns true or false. If the browser is IE or the
     * request header is korean language, the method returns true.
     * @param req HttpServletRequest Type
     * @return boolean type
     */
	private static boolean isKoreanMode(HttpServletRequest req)
	{
		// Missing either header means non-Korean mode, and the values are logged.
		String language = req.getHeader("accept-language");
		String user_agent = req.getHeader("user-agent");
        
        if (language == null || user_agent == null)
        {
            Logger.err.println("...jsp.Size:language=" + language + ",user_agent=" + user_agent);
            return false;
        }
        
        // Any user agent containing "IE" counts as Korean mode regardless of language.
        if (user_agent.indexOf("IE") != -1)
            return true;
        
        if (language.indexOf("ko") != -1)
            return true;
        
        // if NS and not korean contents
		return false;
	}
	
    /**
     * Returns integer.
     * @param req HttpServletRequest Type
     * @param size 
     * @return int Type
     */
	public static int ns(HttpServletRequest req, int size)
	{
		// The inverse of ie: in Korean mode 10 becomes 15, otherwise unchanged.
		if (isKoreanMode(req))
			return (int) (size * 1.536);
		else
			return size;
	}
}
