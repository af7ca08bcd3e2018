/*
 * Defines a fixed set of shared error-code objects, each carrying a message key string that
 * toString returns. Code elsewhere, such as Dot4ConnectionStream passing errConnection to
 * IOProxyException, refers to these constants rather than to raw strings.
 */
package com.hp.webapp.tablerock.devkit.proxy;

/**
 * Error codes reported by the proxy that describe the backend HTTP
 * errors in more detail.
 */
 
public final class ErrorCodesFromProxy
{

   protected String m_errMessage;

   /**
    * The class is final, so this protected constructor can only be called here, and no codes exist
    * beyond the constants below.
    */
   protected ErrorCodesFromProxy(String err)
   {
       m_errMessage = err;
   }

   public String toString()
   {
       return m_errMessage;
   }
   
   /**
    * Constants can be compared by reference, but toString alone cannot tell errConnection from
    * errDeviceClose, since both carry res_err_no_connection.
    */
   public static final ErrorCodesFromProxy errOK = 					new ErrorCodesFromProxy("OK"); 
   public static final ErrorCodesFromProxy errUnknown = 				new ErrorCodesFromProxy("res_err_unknown"); 
   public static final ErrorCodesFromProxy errNoLibrary = 				new ErrorCodesFromProxy("res_err_d4_library_not_available"); 
   public static final ErrorCodesFromProxy errInvalidDevice = 			new ErrorCodesFromProxy("res_err_invalid_device"); 
   public static final ErrorCodesFromProxy errConnection = 			new ErrorCodesFromProxy("res_err_no_connection"); 
   public static final ErrorCodesFromProxy errConnectionTimeout = 		new ErrorCodesFromProxy("res_err_no_connection_timeout"); 
   public static final ErrorCodesFromProxy errDeviceWriting = 			new ErrorCodesFromProxy("res_err_dev_write"); 
   public static final ErrorCodesFromProxy errDeviceReading = 			new ErrorCodesFromProxy("res_err_dev_read"); 
   public static final ErrorCodesFromProxy errDeviceClose = 			new ErrorCodesFromProxy("res_err_no_connection"); 

   /**
    * Each HTTP constant covers one status code, named in both the field and its key string.
    * Statuses not listed, such as 500, have no constant here.
    */
   public static final ErrorCodesFromProxy errHttp301 = 				new ErrorCodesFromProxy("res_err_http_301_moved_permanently"); 
   public static final ErrorCodesFromProxy errHttp400 = 				new ErrorCodesFromProxy("res_err_http_400_bad_request"); 
   public static final ErrorCodesFromProxy errHttp401 = 				new ErrorCodesFromProxy("res_err_http_401_unauthorized"); 
   public static final ErrorCodesFromProxy errHttp403 = 				new ErrorCodesFromProxy("res_err_http_403_forbidden"); 
   public static final ErrorCodesFromProxy errHttp404 = 				new ErrorCodesFromProxy("res_err_http_404_not_found"); 
   public static final ErrorCodesFromProxy errHttp406 = 				new ErrorCodesFromProxy("res_err_http_406_not_acceptable"); 
   public static final ErrorCodesFromProxy errHttp407 = 				new ErrorCodesFromProxy("res_err_http_407_proxy_authentication_required"); 
   public static final ErrorCodesFromProxy errHttp408 = 				new ErrorCodesFromProxy("res_err_http_408_request_timeout"); 
   public static final ErrorCodesFromProxy errHttp410 = 				new ErrorCodesFromProxy("res_err_http_410_gone"); 
   
}
