/*
 * Builds links that open the PublicationsGUI spread editor, opens one in a new browser window
 * after a chain of server checks, and provides a few small UI helpers. The public openSpreadURL
 * passes an empty role name to a private overload. That overload asks the administrator service
 * whether the editor is available, then fetches the document label, requests write access and
 * obtains a child session, each step running only inside the previous step's success callback.
 * getSreadURL and getSpreadURL build similar links at once, with no server calls. The
 * administrator service is read once from the GXT Registry when the class is first initialized, so
 * it must be registered before any method here runs.
 */
package com.velmedex.publication.client.utils;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.utils.PriintSuiteUtils;

/**
 * 
 * Utitility methods.
 * 
 * 
 */

public class Utils {

	/**
	 * Assigned once in the static block; whatever the Registry holds under "administratorservice"
	 * at class initialization is used for the life of the class.
	 */
	private static final AdministratorServiceAsync adminService;

	static {
		adminService = (AdministratorServiceAsync) Registry.get("administratorservice");
	}
	
	/**
	 * Every optional parameter is compared with this value, and the parameter is added to the link
	 * only when it differs. A null argument is not equal to "", so it is not skipped and is passed
	 * to Base64.encode.
	 */
	private static final String EMPTY_STR = "";
	
	/**
	 * building URL for the spread editor 
	 */
	public static void openSpreadURL(final String moduleURL, final String sessionID, final String documentID,
			final String SpreadID, final String user, final String locale, final String isPath,
			final String indesignMode, final String width, final String height, final String pageCount,
			final String firstPageSeq, final String findStatements, final String findStatement, 
			final String workitemxTodoid, final String documentName, final String publicationID, final String editMode) {
		// Passes EMPTY_STR as roleName, so links opened through this entry point never carry a
		// rolename parameter.
		openSpreadURL(moduleURL, sessionID, documentID,
				SpreadID, user, locale, isPath,
				indesignMode, width, height, pageCount, 
				firstPageSeq, findStatements, findStatement, 
				workitemxTodoid, documentName, publicationID,
				EMPTY_STR, editMode);
	}
	
	private static void openSpreadURL(final String moduleURL, final String sessionID, final String documentID,
			final String SpreadID, final String user, final String locale, final String isPath,
			final String indesignMode, final String width, final String height, final String pageCount,
			final String firstPageSeq, final String findStatements, final String findStatement,  
			final String workitemxTodoid, final String documentName, final String publicationID,
			final String roleName, final String editMode) {
		
		// Step one of the chain. Each later request is issued only from inside the success
		// callback before it, so a failure at any step goes to invocationErrorHandling and nothing
		// further runs.
		adminService.isInesignForWhiteboardAvailable(sessionID, new AsyncCallback<Boolean>() {
			
			public void onSuccess(final Boolean isPathAvailable) {
				
				if (isPathAvailable) {
					// The label is fetched before anything else so it can fill the <documentName>
					// placeholder in the read-only confirmation and in the already-opened notice.
					PriintPublication.publicationService.getDocumentLabel(sessionID,
							documentID, new AsyncCallback<String>() {

								@Override
								public void onFailure(Throwable error) {
									PriintSuiteUtils.invocationErrorHandling(error);
								}

								@Override
								public void onSuccess(final String documentLabel) {
									PriintPublication.publicationService.requestWriteAccess(sessionID, documentID, new AsyncCallback<Boolean>() {
										@Override
										public void onFailure(Throwable caught) {
											PriintSuiteUtils.invocationErrorHandling(caught);											
										}

										@Override
										public void onSuccess(Boolean hasWriteAccess) {
											
											// Without write access the user must confirm opening
											// read-only. Cancelling returns before a session is
											// requested, so no window opens.
											if (!hasWriteAccess) {
												
												if (!Window.confirm(Report.constants.confirmOpenReadOnly().replace("<documentName>", documentLabel))) {
													return;
												}
											}
												
											// Asks for a child session tied to this document. That
											// child ID, not the caller's sessionID, is what the
											// link carries.
											PriintPublication.publicationService.getSessionID(sessionID, documentID,
													new AsyncCallback<String>() {

														@Override
														public void onFailure(Throwable caught) {
															PriintSuiteUtils.invocationErrorHandling(caught);
														}

														@Override
														public void onSuccess(String childSessionID) {

															// A null or empty child session means the editor
															// cannot be opened, so an error box is shown and no
															// window opens.
															if (childSessionID == null
																	|| childSessionID.isEmpty()) {
																MessageBox
																		.alert(Report.constants.error(),
																				Report.constants
																				.cannotOpenSpreadEditorTreeGrid(),
																		null);
															} else {
																// A child session starting with "----" is treated as
																// the marker for a document that is already open. An
																// info box is shown and the method stops.
																if (childSessionID.startsWith("----")) {

																	// The label is HTML-escaped here for the message
																	// box, while the confirm dialog at the write-access
																	// step gets it unescaped.
																	MessageBox.alert(Report.constants.info(),
																			Report.constants.documentAlreadyOpened().replace("<documentName>", SafeHtmlUtils.htmlEscape(documentLabel)),
																			null);

																	return;
																}

																// Publications
																// GUI Start
																StringBuilder sb = new StringBuilder();
																// The parameters go after '#' in the fragment part
																// of the URL, so the browser does not send them to
																// the server with the page request.
																sb.append(moduleURL);
																sb.append("PublicationsGUI/#");
																
																// childSessionID is known to be non-empty here, so
																// sessionid always opens the fragment, which is why
																// it has no leading '&' and every later parameter
																// does.
																if (!EMPTY_STR.equals(childSessionID)) {
																	sb.append("sessionid=");
																	sb.append(Base64
																			.encode(childSessionID));
																}
																
																if (!EMPTY_STR.equals(documentID)) {
																	sb.append("&documentid=");
																	sb.append(Base64
																			.encode(documentID));	
																}
																					
																if (!EMPTY_STR.equals(SpreadID)) {
																	sb.append("&spreadid=");
																	sb.append(Base64
																			.encode(SpreadID));
																}
																if (!EMPTY_STR.equals(user)) {
																	sb.append("&user=");
																	sb.append(Base64.encode(user));
																}
																if (!EMPTY_STR.equals(locale)) {
																	sb.append("&locale=");
																	sb.append(Base64
																			.encode(locale));
																}
																if (!EMPTY_STR.equals(isPath)) {
																	sb.append("&ispath=");
																	sb.append(Base64
																			.encode(isPath));
																}
																if (!EMPTY_STR.equals(indesignMode)) {
																	sb.append("&indesign=");
																	sb.append(Base64
																			.encode(indesignMode));
																}
																if (!EMPTY_STR.equals(width)) {
																	sb.append("&width=");
																	sb.append(Base64.encode(width));
																}
																if (!EMPTY_STR.equals(height)) {
																	sb.append("&height=");
																	sb.append(Base64.encode(height));
																}
																if (!EMPTY_STR.equals(pageCount)) {
																	sb.append("&pageCount=");
																	sb.append(Base64.encode(pageCount));
																}
																if (!EMPTY_STR.equals(firstPageSeq)) {
																	sb.append("&firstPageSeq=");
																	sb.append(Base64
																			.encode(firstPageSeq));
																}
																if (!EMPTY_STR.equals(findStatements)) {
																	sb.append("&findStatements=");
																	sb.append(Base64
																			.encode(findStatements));
																}
																if (!EMPTY_STR.equals(findStatement)) {
																	sb.append("&findStatement=");
																	sb.append(Base64
																			.encode(findStatement));
																}

																if (!EMPTY_STR.equals(documentName)) {
																	sb.append("&documentName=");
																	sb.append(Base64
																			.encode(documentName));
																}

																if (!EMPTY_STR.equals(publicationID)) {
																	sb.append("&publicationID=");
																	sb.append(Base64
																			.encode(publicationID));
																}
																if (!EMPTY_STR.equals(roleName)) {
																	sb.append("&rolename=");
																	sb.append(Base64
																			.encode(roleName));
																}
																
																if (!EMPTY_STR.equals(editMode)) {
																	sb.append("&editMode=");
																	sb.append(Base64.encode(editMode));
																}

																String url = sb
																		.toString();
																
																// Opens the built link in a new window or tab
																// ("_blank") with no window features.
																Window.open(url,
																		"_blank", "");
																// Publications
																// GUI End
															}
														}
													});

										}
									});
								}
							});
				} else {
					// Reached when the service reports the editor unavailable. The message is
					// shown with an empty title.
					PriintSuiteUtils.showInfoMessage("", 
							Report.constants.idIsNoAvailable());
				}
			}
			
			// Handles failure of the first availability request. The later steps are never
			// started.
			public void onFailure(Throwable error) {
				PriintSuiteUtils.invocationErrorHandling(error);
			};
			
		});
		
	}

	/**
	 * Builds the same fragment as the asynchronous opener, but synchronously from the caller's own
	 * sessionID, with no access checks and with an extra db parameter. If sessionID is empty but
	 * documentID is "42", the fragment starts "#&documentid=" followed by the encoded ID.
	 */
	public static String getSreadURL(final String moduleURL, final String sessionID, final String documentID,
			final String SpreadID, final String user, final String locale, final String isPath,
			final String indesignMode, final String width, final String height, final String pageCount,
			final String firstPageSeq, final String findStatements, final String findStatement, 
			final String workitemxTodoid, final String documentName, final String publicationID, final String roleName
			,final String db) {

		StringBuilder sb = new StringBuilder();
		sb.append(moduleURL);
		sb.append("PublicationsGUI/#");
		// The first parameter has no '&' prefix. Each later one adds its own, so an empty leading
		// value leaves a stray '&' right after '#'.
		if (!EMPTY_STR.equals(sessionID)) {
			sb.append("sessionid=");
			sb.append(Base64.encode(sessionID));
		}
		if (!EMPTY_STR.equals(documentID)) {
			sb.append("&documentid=");
			sb.append(Base64.encode(documentID));	
		}
				
		if (!EMPTY_STR.equals(SpreadID)) {
			sb.append("&spreadid=");
			sb.append(Base64
					.encode(SpreadID));
		}
		if (!EMPTY_STR.equals(user)) {
			sb.append("&user=");
			sb.append(Base64.encode(user));
		}
		if (!EMPTY_STR.equals(locale)) {
			sb.append("&locale=");
			sb.append(Base64
					.encode(locale));
		}
		if (!EMPTY_STR.equals(isPath)) {
			sb.append("&ispath=");
			sb.append(Base64
					.encode(isPath));
		}
		if (!EMPTY_STR.equals(indesignMode)) {
			sb.append("&indesign=");
			sb.append(Base64
					.encode(indesignMode));
		}
		if (!EMPTY_STR.equals(width)) {
			sb.append("&width=");
			sb.append(Base64.encode(width));
		}
		if (!EMPTY_STR.equals(height)) {
			sb.append("&height=");
			sb.append(Base64.encode(height));
		}
		if (!EMPTY_STR.equals(pageCount)) {
			sb.append("&pageCount=");
			sb.append(Base64.encode(pageCount));
		}
		if (!EMPTY_STR.equals(firstPageSeq)) {
			sb.append("&firstPageSeq=");
			sb.append(Base64
					.encode(firstPageSeq));
		}
		if (!EMPTY_STR.equals(findStatements)) {
			sb.append("&findStatements=");
			sb.append(Base64
					.encode(findStatements));
		}
		if (!EMPTY_STR.equals(findStatement)) {
			sb.append("&findStatement=");
			sb.append(Base64
					.encode(findStatement));
		}

		if (!EMPTY_STR.equals(documentName)) {
			sb.append("&documentName=");
			sb.append(Base64
					.encode(documentName));
		}

		if (!EMPTY_STR.equals(publicationID)) {
			sb.append("&publicationID=");
			sb.append(Base64
					.encode(publicationID));
		}
		if (!EMPTY_STR.equals(roleName)) {
			sb.append("&rolename=");
			sb.append(Base64
					.encode(roleName));
		}
		// db is the last parameter and is appended only here, never by the window-opening path.
		if (!EMPTY_STR.equals(db)) {
			sb.append("&db=");
			sb.append(Base64
					.encode(db));
		}
		
		return sb.toString();
	}

	/**
	 * Building URL of spread editor for spread links
	 * @param forMail whether the separators are URL-escaped for use in a mail body
	 */
	public static String getSpreadURL(final String moduleURL, final String documentID,
			final String SpreadID, final String locale, final String isPath,
			final String indesignMode, final String width, final String height,
			final String pageCount, final String firstPageSeq, final String findStatements,
			final String findStatement, final String workitemxTodoid, final String db, boolean forMail) {
		
		
		// forMail percent-escapes the characters that would otherwise be taken as structure in a
		// mail body: '#' as %23, '&' as %26, and a leading space as %20. The line ending becomes
		// an escaped CR LF (%0d%0a).
		StringBuilder sb = new StringBuilder();
		if (forMail){
			sb.append("%20");
		}
		sb.append(moduleURL);
		if (forMail){
			sb.append("PublicationsGUI/%23");
		} else {
			sb.append("PublicationsGUI/#");
		}
		
		
		// This variant carries no sessionid, user or rolename, so documentid opens the fragment.
		// If documentID is empty, the next parameter's separator comes straight after '#'.
		if (!EMPTY_STR.equals(documentID)) {
			sb.append("documentid=");
			sb.append(Base64.encode(documentID));	
		}
				
		if (!EMPTY_STR.equals(SpreadID)) {
			if (forMail){
				sb.append("%26spreadid=");
			} else {
				sb.append("&spreadid=");
			}
			
			sb.append(Base64
					.encode(SpreadID));
		}
		if (!EMPTY_STR.equals(locale)) {
			if (forMail){
				sb.append("%26locale=");
			} else {
				sb.append("&locale=");
			}
			sb.append(Base64
					.encode(locale));
		}
		if (!EMPTY_STR.equals(isPath)) {
			if (forMail){
				sb.append("%26ispath=");
			} else {
				sb.append("&ispath=");
			}
			sb.append(Base64
					.encode(isPath));
		}
		if (!EMPTY_STR.equals(indesignMode)) {	
			if (forMail){
				sb.append("%26indesign=");
			} else {
				sb.append("&indesign=");
			}
			sb.append(Base64
					.encode(indesignMode));
		}
		if (!EMPTY_STR.equals(width)) {
			if (forMail){
				sb.append("%26width=");
			} else {
				sb.append("&width=");
			}
			sb.append(Base64.encode(width));
		}
		if (!EMPTY_STR.equals(height)) {
			if (forMail){
				sb.append("%26height=");
			} else {
				sb.append("&height=");
			}
			sb.append(Base64.encode(height));
		}
		if (!EMPTY_STR.equals(pageCount)) {
			if (forMail){
				sb.append("%26pageCount=");
			} else {
				sb.append("&pageCount=");
			}
			sb.append(Base64.encode(pageCount));
		}
		if (!EMPTY_STR.equals(firstPageSeq)) {
			if (forMail){
				sb.append("%26firstPageSeq=");
			} else {
				sb.append("&firstPageSeq=");
			}
			sb.append(Base64
					.encode(firstPageSeq));
		}
		if (!EMPTY_STR.equals(findStatements)) {
			if (forMail){
				sb.append("%26findStatements=");
			} else {
				sb.append("&findStatements=");
			}
			sb.append(Base64
					.encode(findStatements));
		}
		if (!EMPTY_STR.equals(findStatement)) {
			if (forMail){
				sb.append("%26findStatement=");
			} else {
				sb.append("&findStatement=");
			}
			sb.append(Base64
					.encode(findStatement));
		}

		if (!EMPTY_STR.equals(db)) {
			if (forMail){
				sb.append("%26db=");
			} else {
				sb.append("&db=");
			}
			sb.append(Base64
					.encode(db));
		}
		
		// Each link ends with a line break, so several returned strings joined together fall on
		// separate lines.
		if (forMail){
			sb.append("%0d%0a");
		} else {
			sb.append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Indexes 0 to 8 give a teal gradient that lightens as the index grows. Any other index,
	 * including negatives, keeps the default, which equals index 8's colour, so 12 gives
	 * "#badddd".
	 */
	public static String getColumnColor(int columnIndex) {
		String color = "#badddd";

		if (columnIndex == 0) {
			color = "#1a8d90";
		} else if (columnIndex == 1) {
			color = "#30979a";
		} else if (columnIndex == 2) {
			color = "#45a2a4";
		} else if (columnIndex == 3) {
			color = "#5bacae";
		} else if (columnIndex == 4) {
			color = "#72b7b9";
		} else if (columnIndex == 5) {
			color = "#8ac4c6";
		} else if (columnIndex == 6) {
			color = "#a2d0d1";
		} else if (columnIndex == 7) {
			color = "#a3d1d3";
		} else if (columnIndex == 8) {
			color = "#badddd";
		}

		return color;
	}

	/**
	 * Private constructor, so the class is used only through its static members.
	 */
	private Utils() {

	}

	/**
	 * Returns the text after the last path separator, or "" for null input. Backslashes are
	 * checked first: "C:\dir/sub/a.txt" gives "dir/sub/a.txt", not "a.txt". A trailing separator,
	 * as in "a/b/", gives "".
	 */
	public static String getNameFromFile(String fullPath) {

		if (fullPath == null) {
			return EMPTY_STR;
		}
		
		if (fullPath.indexOf("\\") != -1) {
			return fullPath.substring(fullPath.lastIndexOf("\\") + 1);
		}

		if (fullPath.indexOf("/") != -1) {
			return fullPath.substring(fullPath.lastIndexOf("/") + 1);
		}

		return fullPath;

	}
	
	/**
	 * Copies the value through a temporary textarea, which is fixed-position and fully
	 * transparent, appended to the body, selected, copied with execCommand('Copy') and then
	 * removed. The textarea must be attached to the document for select to take effect. The value
	 * is also logged to the browser console.
	 */
	public static native void copyToClipBoard(String value) /*-{
	    $wnd.console.log('copy:'+value);
	    var input = $doc.createElement('textarea');
	    input.style.position = 'fixed';
	    input.style.opacity = 0;
	    input.value = value;
	    $doc.body.appendChild(input);
	    input.select();
	    $doc.execCommand('Copy');
	    $doc.body.removeChild(input);
 	}-*/;
}
