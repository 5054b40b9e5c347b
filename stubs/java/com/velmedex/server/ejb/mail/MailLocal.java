// Stand-in for the publishing server: the business interface the servlets call.
package com.velmedex.server.ejb.mail;

import javax.ejb.Local;

@Local
public interface MailLocal {

  /** Outcome of sending a mail. */
  enum SentStatus {
    OK, ERROR_AddressException, ERROR_EmptyRecipient, ERROR_EmptySender, ERROR_MessagingException,
    ERROR_NamingException, ERROR_NoSuchProviderException, ERROR_SendFailedException, ERROR_UnknownException
  }

}
