package com.hp.webapp.tablerock.devkit.proxy;

/**
 * An HTTP error status answered by the device.  Carries the proxy error
 * code of that status.
 */
public class HTTPException extends Exception
{
	protected ErrorCodesFromProxy m_errorCode;

	public HTTPException(ErrorCodesFromProxy errorCode)
	{
		super(String.valueOf(errorCode));
		m_errorCode = errorCode;
	}

	public ErrorCodesFromProxy getProxyErrorCode()
	{
		return m_errorCode;
	}
}
