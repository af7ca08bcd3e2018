package com.hp.webapp.tablerock.devkit.proxy;

import java.io.IOException;

/**
 * An I/O failure of the proxy: opening, writing or reading the connection to
 * the device.  Carries the proxy error code that describes it.
 */
public class IOProxyException extends IOException
{
	protected ErrorCodesFromProxy m_errorCode;

	public IOProxyException(ErrorCodesFromProxy errorCode)
	{
		super(String.valueOf(errorCode));
		m_errorCode = errorCode;
	}

	public ErrorCodesFromProxy getProxyErrorCode()
	{
		return m_errorCode;
	}
}
