// Stand-in for the publishing server: the business interface the servlets call.
package com.velmedex.server.ejb.connection;

import com.velmedex.server.exception.ServerException;
import java.util.List;
import javax.ejb.Local;

@Local
public interface ConnectionLocal {

  List<SessionInfo> getChildSession(String arg0) throws ServerException;
  SessionInfo login(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, Boolean arg8, String arg9) throws ServerException;
  SessionInfo loginWithSession(String arg0, String arg1, String arg2) throws ServerException;
  void logout(String arg0) throws ServerException;
}
