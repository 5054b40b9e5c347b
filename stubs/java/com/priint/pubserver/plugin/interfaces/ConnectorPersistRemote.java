// Stand-in for the publishing server: the business interface the servlets call.
package com.priint.pubserver.plugin.interfaces;

import java.io.Serializable;

import javax.ejb.Remote;
import javax.xml.bind.annotation.XmlRootElement;

@Remote
public interface ConnectorPersistRemote {

  /** Entity data pushed to the server, read from an uploaded XML file with JAXB. */
  @XmlRootElement
  class PushData implements Serializable {
    private static final long serialVersionUID = 1L;
  }

}
