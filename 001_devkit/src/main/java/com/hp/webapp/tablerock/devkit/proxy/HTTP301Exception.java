package com.hp.webapp.tablerock.devkit.proxy;

/**
 * The device answered 301 Moved Permanently; the request is retried at the
 * new location.
 */
public class HTTP301Exception extends HTTPException
{
	public HTTP301Exception(ErrorCodesFromProxy errorCode)
	{
		super(errorCode);
	}
}
