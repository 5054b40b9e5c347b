// Stand-in for the publishing server: the business interface the servlets call.
package com.velmedex.server.ejb.repository;

import com.velmedex.server.ejb.document.DocumentInfo;
import javax.ejb.Local;

@Local
public interface RepositoryLocal {

  DocumentInfo[] getOpenedDocuments();
}
