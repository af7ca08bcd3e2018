package com.hp.webapp.tablerock.devkit.proxy;

/**
 * What the proxy returns for a request: the content the device answered,
 * the proxy error code, whether the answer is passed on chunked, and the
 * device's response headers.
 */
public class ProxyReturnValue
{
	protected byte[] m_deviceContent = null;
	protected ErrorCodesFromProxy m_errorCode = ErrorCodesFromProxy.errUnknown;
	protected boolean m_bChunked = false;
	protected HttpResponse m_httpResponse = null;

	public ProxyReturnValue()
	{
	}

	public byte[] getDeviceContent()
	{
		return m_deviceContent;
	}

	public void setDeviceContent(byte[] deviceContent)
	{
		m_deviceContent = deviceContent;
	}

	public ErrorCodesFromProxy getErrorCode()
	{
		return m_errorCode;
	}

	public void setErrorCode(ErrorCodesFromProxy errorCode)
	{
		m_errorCode = errorCode;
	}

	public boolean isChunked()
	{
		return m_bChunked;
	}

	public void setChunked(boolean bChunked)
	{
		m_bChunked = bChunked;
	}

	public HttpResponse getProxyHttpResponse()
	{
		return m_httpResponse;
	}

	public void setProxyHttpResponse(HttpResponse httpResponse)
	{
		m_httpResponse = httpResponse;
	}
}
