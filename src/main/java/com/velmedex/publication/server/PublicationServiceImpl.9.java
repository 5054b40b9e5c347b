package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.publication.client.model.LibraryAssetModel;
import com.velmedex.publication.client.model.LibraryModel;
import com.velmedex.publication.client.model.PublicationTypeModel;
import com.velmedex.publication.client.model.SimplePubModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.cometData.result.DocumentListResult;
import com.velmedex.server.ejb.cometData.result.SimplePublicationResult;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.xml.statuses.Status;
import com.velmedex.server.ejb.xml.statuses.StatusesParser;
import com.velmedex.server.entities.cometStandard.PucPublicationxlibrary;
import com.velmedex.server.entities.cometStandard.PucSpread;
import com.velmedex.server.exception.ServerException;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GWT RPC servlet for publication and library data. It delegates to the publishing planner facade
 * and reports server failures to the client as GWTException.
 */
@SuppressWarnings("serial")
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService
{
	/** Logger for this class. */
	private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);
	
	/**
	 * Injected by the EJB container, so it is only set when the servlet runs inside that
	 * container.
	 */
	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;

	/**
	 * Returns the master documents not yet linked to the publication, whose file exists and is
	 * non-empty and whose status is "312". The result is optionally narrowed by a case-sensitive
	 * substring match on the visible label.
	 */
	@Override
	public List<DocumentModel> getNotLinkedMasterDocumentForPublication(String sessionID, String publicationId,
			boolean addLocked, String lang, String searchString) throws GWTException
	{
		LOGGER.info("getNotLinkedMasterDocumentForPublication() " + publicationId);
		List<DocumentModel> models = new ArrayList<>();		
		List<DocumentModel> result = new ArrayList<>();
		try
		{
			// addLocked is false, so documents with status "313" are already excluded. forCombo is
			// false, so every model starts with the centered preview defaults that the code below
			// overwrites.
			models = getAllMasterDocument(sessionID, false, false);

			List<DocumentModel> modelMasterForPub = this
					.getMasterDocumentByPublicationID(sessionID, publicationId, false, true, false, lang);
			// models is scanned backwards so that remove(index) cannot skip the element that
			// slides into the freed slot. Every entry with a matching id is dropped, not just the
			// first.
			for (DocumentModel docMaster4Pub : modelMasterForPub)
			{
				// remove every master document which is already linked to this publication
				for (int index = models.size() - 1; index >= 0; index--)
				{
					DocumentModel am = models.get(index);
					if (am.getId().equals(docMaster4Pub.getId()))
					{
						models.remove(index);
					}
				}
			}

			for (DocumentModel am : models)
			{
				try
				{
					File file = new File(am.getFilePath() + "/" + am.getFileName());
					// The session info is not kept. A ServerException from this call still skips
					// only the current document.
					pubPlannerFacade.getSessionInfo(sessionID);
					if (!file.exists() || file.length() <= 0)
					{
						continue;
					}
					String statusOfobject = pubPlannerFacade
							.getStatusByObjectIdAndType(sessionID, am.getId(), "puc_document");
					if (statusOfobject != null)
					{
						Status status = StatusesParser.getStatusByID(statusOfobject);
						// Only documents whose status parses to id "312" are returned. An unknown
						// or null status drops the document without logging.
						if (status != null && "312".equals(status.getId()))
						{
							// Only the first spread decides the preview. With no spreads, or a
							// null first spread, the centered defaults with two pages and spread
							// id "0" are used.
							PucSpread[] spreadList = pubPlannerFacade.getPucSpreads(sessionID, "", am.getId());
							if (spreadList != null && spreadList.length > 0)
							{
								PucSpread spread = spreadList[0];
								if (spread != null)
								{
									am.setPreviewType(spread.getPreviewType());
									am.setImgWidth(spread.getWidthPt() + "");
									am.setImgHeight(spread.getHeightPt() + "");
									am.setPreviewSpreadID(spread.getSort() + "");
									am.setPrevHeight(pubPlannerFacade.getHeightOfPreviewInLists(sessionID) + "");
									am.setPages(spread.getPagecount() + "");
									// A null preview type throws NullPointerException here. The
									// inner catch only takes ServerException, so the outer catch
									// turns it into a GWTException and the whole request fails.
									if (spread.getPreviewType().equalsIgnoreCase("center")
											|| spread.getPreviewType().equalsIgnoreCase("unisex"))
									{
										am.setImageWidth(
												pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
										am.setLeftWidth("0");
										am.setRightWidth("0");
										am.setPreviewType("center");
									}
									else if (spread.getPreviewType().equalsIgnoreCase("left"))
									{
										// For "left" the image and the right width are each 0.7
										// times the height, so a height of 100 gives about 70 and
										// 70, the same 140 in total as "center". "right" mirrors
										// this. Any other type keeps the centered widths set in
										// getAllMasterDocument but keeps its own preview type.
										am.setImageWidth(
												pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 0.7 + "");
										am.setLeftWidth("0");
										am.setRightWidth(
												pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 0.7 + "");
									}
									else if (spread.getPreviewType().equalsIgnoreCase("right"))
									{
										am.setImageWidth(
												pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 0.7 + "");
										am.setLeftWidth(
												pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 0.7 + "");
										am.setRightWidth("0");
									}
									
									// The template width is 370 minus 1.4 times the list preview
									// height, whatever the preview type. A height of 100 gives an
									// image width of about 140 and a template width of about 230.
									// The values are doubles turned into strings, so they carry a
									// fractional part.
									am.setTemplateWidth(370
											- pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
									
								}
								else
								{
									am.setPreviewSpreadID("0");
									am.setPrevHeight(pubPlannerFacade.getHeightOfPreviewInLists(sessionID) + "");
									am.setPages("2");
									am.setImageWidth(
											pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
									am.setLeftWidth("0");
									am.setRightWidth("0");
									am.setPreviewType("center");
									am.setTemplateWidth(370
											- pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
								}
							}
							else
							{
								am.setPreviewSpreadID("0");
								am.setPrevHeight(pubPlannerFacade.getHeightOfPreviewInLists(sessionID) + "");
								am.setPages("2");
								am.setImageWidth(
										pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
								am.setLeftWidth("0");
								am.setRightWidth("0");
								am.setPreviewType("center");
								am.setTemplateWidth(370
										- pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
							}
							if (searchString != null && !searchString.isEmpty())
							{
								if (am.getVisibleLabel().contains(searchString))
									result.add(am);
							}
							else
							{
								result.add(am);
							}
						}
					}
				}
				catch (ServerException ex)
				{
					// The add is the last step of the try, so a ServerException for one document
					// leaves only that document out of the result.
					LOGGER.info("getNotLinkedMasterDocumentForPublication() error:" + ex.getMessage() , ex);
					am.setPreviewSpreadID("0");
				}
				
			}

		}
		catch (Exception e)
		{
			LOGGER.error("Error:" + e.getMessage(), e);		
			// Any other exception, runtime ones included, reaches the client as a GWTException
			// with code -1.
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}

		return result;
	}

	

	/**
	 * Builds document models with centered preview defaults. forCombo adds data from the first
	 * spread, and addLocked decides whether status "313" documents are kept.
	 */
	private List<DocumentModel> getAllMasterDocument(String sessionID, boolean addLocked, boolean forCombo)
			throws GWTException
	{
		LOGGER.trace("getAllMasterDocument()");
		List<DocumentModel> models = new ArrayList<>();
		boolean isLocked = false;
		try
		{ 
			List<DocumentListResult> stylesResult = pubPlannerFacade.getAllMasterDocument(sessionID);
			for (DocumentListResult doc : stylesResult)
			{
				DocumentModel model = new DocumentModel();
				model.setId(doc.getId());
				model.setLabel(doc.getLabel());
				model.setLabel2(doc.getLabel2());
				
				model.setFilePath(doc.getFilePath());
				model.setFileName(doc.getFileName());
				
				model.setPrevHeight(pubPlannerFacade.getHeightOfPreviewInLists(sessionID) + "");
				model.setPages("2");
				model.setImageWidth(pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
				model.setLeftWidth("0");
				model.setRightWidth("0");
				model.setPreviewType("center");
				model.setTemplateWidth(370
						- pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
				
				// A null status id counts as "0", so such documents are never treated as locked.
				String statusId = (doc.getStatusId() != null ? doc.getStatusId() : "0");
				if (forCombo)
				{
					PucSpread[] spreadList = pubPlannerFacade.getPucSpreads(sessionID, "", doc.getId());
					int height = pubPlannerFacade.getHeightOfPreviewInLists(sessionID);					
					if (spreadList != null && spreadList.length > 0)
					{
						PucSpread spread = spreadList[0];
						if (spread != null)
						{
							model.setPreviewType(spread.getPreviewType());
							model.setImgWidth(spread.getWidthPt() + "");
							model.setImgHeight(spread.getHeightPt() + "");
							model.setPreviewSpreadID(spread.getSort() + "");
							model.setPages(spread.getPagecount() + "");
							
							model.setPrevHeight(height + "");
							// This branch does not reset the template width, so the default
							// computed from the height above is kept.
							if ("center".equalsIgnoreCase(spread.getPreviewType())
									|| "unisex".equalsIgnoreCase(spread.getPreviewType()))
							{
								model.setImageWidth(height * 1.4 + "");
								model.setPreviewType("center");
								model.setLeftWidth("0");
								model.setRightWidth("0");
							}
							else if ("left".equalsIgnoreCase(spread.getPreviewType()))
							{
								model.setImageWidth(height * 0.7 + "");
								model.setLeftWidth("0");
								model.setRightWidth(height * 0.7 + "");
							}
							else if ("right".equalsIgnoreCase(spread.getPreviewType()))
							{
								model.setImageWidth(height * 0.7 + "");
								model.setLeftWidth(height * 0.7 + "");
								model.setRightWidth("0");
							}
						}
						else
						{
							model.setPreviewSpreadID("0");
							model.setPrevHeight(height + "");
							model.setPages("2");
							model.setImageWidth(height * 1.4 + "");
							model.setLeftWidth("0");
							model.setRightWidth("0");
							model.setPreviewType("center");
							model.setTemplateWidth(370
									- height * 1.4 + "");
						}
					}
					else
					{
						model.setPreviewSpreadID("0");
						model.setPrevHeight(height + "");
						model.setPages("2");
						model.setImageWidth(height * 1.4 + "");
						model.setLeftWidth("0");
						model.setRightWidth("0");
						model.setPreviewType("center");
						model.setTemplateWidth(370
								- height * 1.4 + "");
					}
					
				}
				// isLocked is set again for every document, so one document's state never carries
				// over to the next.
				if ("313".equals(statusId))
				{
					isLocked = true;
				}
				else
				{
					isLocked = false;
				}	
				if (addLocked)
				{
					models.add(model);
				}
				else
				{
					if (!isLocked)
					{
						models.add(model);
					}
				}
			}
		}
		catch (ServerException e)
		{
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return models;
	}
	
	
	/**
	 * Differs from getLibraryValidForTypes only in the status type key, "libraryStatus" against
	 * "libraryAccess".
	 */
	@Override
	public List<DocumentStatusModel> getLibrarySatusTypes(String sessionID, String lang) throws GWTException
	{
		LOGGER.trace("getLibraryStatusTypes()");
		List<DocumentStatusModel> result = new ArrayList<>();
		try
		{
			List<Status> statuses = StatusesParser.getStatusesByType("libraryStatus");
			result = getDocStatuses(sessionID, statuses, lang);
		}
		catch (ServerException e)
		{
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	/**
	 * statuses must not be null. Null entries are skipped. The name is localized only when the
	 * session resolves and lang is non-empty, and a language missing from the status's map gives a
	 * null name.
	 */
	private List<DocumentStatusModel> getDocStatuses(String sessionID, List<Status> statuses, String lang)
			throws ServerException
	{
		List<DocumentStatusModel> result = new ArrayList<>();
		if (!statuses.isEmpty())
		{
			for (Status status : statuses)
			{
				if (status != null)
				{
					SessionInfo sessionInfo = pubPlannerFacade.getSessionInfo(sessionID);
					
					DocumentStatusModel m = new DocumentStatusModel();
					m.setId(status.getId());
					if (sessionInfo != null)
					{
						// A null lang fails the equals check and then throws on toLowerCase.
						if (!("".equals(lang)))
						{
							m.setName((String) StatusesParser.getStatusByID(status.getId()).getLangNames()
									.get(lang.toLowerCase()));
						}
						else
						{
							m.setName(status.getDefaultName());
						}
					}
					else
					{
						m.setName(status.getDefaultName());
					}
					m.setSort(status.getSort());
					result.add(m);
				}
			}
		}
		return result;
	}

	@Override
	public List<DocumentStatusModel> getLibraryValidForTypes(String sessionID, String lang) throws GWTException
	{
		LOGGER.trace("getLibraryValidForTypes()");
		List<DocumentStatusModel> result = new ArrayList<>();
		try
		{
			List<Status> statuses = StatusesParser.getStatusesByType("libraryAccess");
			result = getDocStatuses(sessionID, statuses, lang);
		}
		catch (ServerException e)
		{
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	@Override
	public List<LibraryModel> getLibraries(String sessionID, String publicationID) throws GWTException
	{
		LOGGER.info("getLibraries()");
		List<LibraryModel> result = new ArrayList<>();
		try
		{
			PucPublicationxlibrary[] crossTab = null;
			// An empty publication id skips the cross-table lookup. A null id throws
			// NullPointerException, which this method does not catch.
			if (!publicationID.equals(""))
				crossTab = pubPlannerFacade.getPucPublicationxlibrary(sessionID, "", null, publicationID);
			Map<Integer, Integer> crossHash = new HashMap<>();
			if (crossTab != null && crossTab.length > 0 && (!publicationID.equals("")))
				for (int index = 0; index < crossTab.length; index++)
				{
					PucPublicationxlibrary cross = crossTab[index];
					if (cross != null)
					{
						crossHash.put(cross.getLibraryId(), cross.getLibraryId());
					}
				}
			
		}
		catch (ServerException e)
		{
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	@Override
	public List<LibraryAssetModel> getLibraryAsset(String sessionID, Integer libraryID, String servletPefix)
			throws GWTException
	{
		LOGGER.trace("getLibraryAsset()");
		List<LibraryAssetModel> result = new ArrayList<>();


		return result;
	}

	
	@Override
	public List<LibraryModel> getLibrayForPublication(String sessionID, String publicationID, boolean onlyNotLinked)
			throws GWTException
	{
		LOGGER.trace("getLibraryForPub()");
		List<LibraryModel> result = new ArrayList<>();

		try
		{
			PucPublicationxlibrary[] crossTab = pubPlannerFacade
					.getPucPublicationxlibrary(sessionID, "", null, publicationID);
			Map<Integer, Integer> crossHash = new HashMap<>();
			if (crossTab != null && crossTab.length > 0)
			{
				for (int index = 0; index < crossTab.length; index++)
				{
					PucPublicationxlibrary cross = crossTab[index];
					if (cross != null)
					{
						crossHash.put(cross.getLibraryId(), cross.getLibraryId());
					}
				}
			}

		}
		catch (ServerException e)
		{
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return result;
	}

	@Override
	public List<SimplePubModel> getPublicationForLibraty(String sessionID, Integer libraryID, boolean onlyNotLinked)
			throws GWTException
	{
		LOGGER.trace("getPublicationForLibraty()");
		List<SimplePubModel> result = new ArrayList<>();

		try
		{
			PucPublicationxlibrary[] crossTab = pubPlannerFacade.getPucPublicationxlibrary(sessionID, "", libraryID,
					"");
			Map<String, String> crossHash = new HashMap<>();
			if (crossTab != null && crossTab.length > 0)
			{
				for (int index = 0; index < crossTab.length; index++)
				{
					PucPublicationxlibrary cross = crossTab[index];
					if (cross != null)
					{
						crossHash.put(cross.getPublicationId(), cross.getPublicationId());
					}
				}
			}
			SimplePublicationResult[] pubList = pubPlannerFacade.getAllPublication(sessionID, "0", "");
			if (pubList != null && pubList.length > 0)
			{
				for (int index = 0; index < pubList.length; index++)
				{
					SimplePublicationResult singlePub = pubList[index];
					if (singlePub != null)
					{
						// Keeps exactly one of the two groups. With links {A} and publications {A,
						// B}, onlyNotLinked true gives B and false gives A.
						if ((onlyNotLinked && !crossHash.containsKey(singlePub.getId()))
								|| (!onlyNotLinked && crossHash.containsKey(singlePub.getId())))
						{
							SimplePubModel m = new SimplePubModel();
							m.setId(singlePub.getId());
							m.setName(singlePub.getName());							
							m.setPubPath(singlePub.getPath());
							result.add(m);
						}
					}
				}
			}
		}
		catch (ServerException e)
		{
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return result;
	}

	@Override
	public Boolean deleteLibrary(String sessionID, Integer libraryID) throws GWTException
	{
		LOGGER.trace("deleteLibrary()");
		Boolean result = true;
		

		return result;
	}

	@Override
	public Boolean setLibraryStatus(String sessionID, Integer libraryID, String statusID) throws GWTException
	{
		LOGGER.trace("setLibraryStatus()");
		Boolean result = true;
		

		return result;
	}

	

	@Override
	public Boolean setLibraryValidFor(String sessionID, Integer libraryID, String validFor) throws GWTException
	{
		LOGGER.trace("setLibraryValidFor()");
		Boolean result = true;
		

		return result;
	}

	/**
	 * Unlinks run before links, so a publication id in both lists ends up linked. A null library
	 * id does nothing and returns true, and empty publication ids are skipped.
	 */
	@Override
	public Boolean linkUnlinkPublicationForLibrary(String sessionID, Integer libraryID, List<String> forUnlink,
			List<String> forLink) throws GWTException
	{
		LOGGER.trace("linkUnlinkPublicationForLibrary()");
		Boolean result = true;
		try
		{
			if (libraryID != null)
			{
				if (forUnlink != null && !forUnlink.isEmpty())
				{
					// A ServerException stops the loop, and deletes issued before it are not
					// undone by this method.
					for (String publicationID : forUnlink)
					{
						if (!"".equals(publicationID))
							pubPlannerFacade.deletePucPublicationxlibrary(sessionID, "", libraryID, publicationID);
					}
				}
				if (forLink != null && !forLink.isEmpty())
				{
					for (String publicationID : forLink)
					{
						if (!"".equals(publicationID))
							pubPlannerFacade.insertUpdatePucPublicationxlibrary(sessionID, libraryID, publicationID);
					}
				}
			}
		}
		catch (ServerException e)
		{
			LOGGER.error("Error:" + e.getMessage(), e);
			result = false;
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return result;
	}

	/**
	 * Uses the same unlink-then-link order as linkUnlinkPublicationForLibrary, with null library
	 * ids skipped.
	 */
	@Override
	public Boolean linkUnlinkLibraryForPublication(String sessionID, String publicationID, List<Integer> forUnlink,
			List<Integer> forLink, Boolean recursive) throws GWTException
	{
		LOGGER.trace("linkUnlinkPublicationForLibrary()");
		Boolean result = true;
		try
		{
			if (!"".equals(publicationID))
			{
				if (forUnlink != null && !forUnlink.isEmpty())
				{
					for (Integer libraryID : forUnlink)
					{
						if (libraryID != null)
							pubPlannerFacade.deletePucPublicationxlibrary(sessionID, "", libraryID, publicationID);
					}
				}
				if (forLink != null && !forLink.isEmpty())
				{
					for (Integer libraryID : forLink)
					{
						if (libraryID != null)
							pubPlannerFacade.insertUpdatePucPublicationxlibrary(sessionID, libraryID, publicationID);
					}
				}
				// recursive is unboxed here, so null throws NullPointerException.
				if (recursive)
				{
					// The same library lists are applied to every publication returned for this
					// publication id, again unlinking first and linking after.
					SimplePublicationResult[] listPub = pubPlannerFacade.getAllPublication(sessionID, publicationID,
							"");
					// remove for unlinked
					if (forUnlink != null && !forUnlink.isEmpty())
					{
						for (Integer libraryID : forUnlink)
						{
							if (libraryID != null)
							{
								if (listPub != null && listPub.length > 0)
								{
									for (int index = 0; index < listPub.length; index++)
									{
										SimplePublicationResult pub = listPub[index];
										if (pub != null)
										{
											pubPlannerFacade.deletePucPublicationxlibrary(sessionID, "", libraryID,
													pub.getId());
										}
									}
								}
							}
						}
					}
					// add linked
					if (forLink != null && !forLink.isEmpty())
					{
						for (Integer libraryID : forLink)
						{
							if (libraryID != null)
							{
								if (listPub != null && listPub.length > 0)
								{
									for (int index = 0; index < listPub.length; index++)
									{
										SimplePublicationResult pub = listPub[index];
										if (pub != null)
										{
											pubPlannerFacade.insertUpdatePucPublicationxlibrary(sessionID, libraryID,
													pub.getId());
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch (ServerException e)
		{
			LOGGER.error("Error:" + e.getMessage(), e);
			result = false;
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return result;
	}

	@Override
	public Boolean insertUpdatePublicationType(String sessionID, PublicationTypeModel model) throws GWTException
	{
		LOGGER.trace("insertUpdatePublicationType()");
		Boolean result = true;
		try
		{
			// A null model is a no-op that still returns true.
			if (model != null)
			{
				pubPlannerFacade.insertUpdatePucPublicationType(sessionID, model.getId(), model.getLabel(), "", null);
			}
		}
		catch (ServerException e)
		{
			LOGGER.error("Error:" + e.getMessage(), e);
			result = false;
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	@Override
	public Boolean deletePublicationType(String sesionID, List<PublicationTypeModel> listModels) throws GWTException
	{
		LOGGER.trace("deletePublicationType()");
		Boolean result = true;
		try
		{
			if (listModels != null && !listModels.isEmpty())
			{
				// Null entries are skipped. The first ServerException stops the loop after the
				// earlier deletes have been issued.
				Iterator<PublicationTypeModel> mIt = listModels.iterator();
				while (mIt.hasNext())
				{
					PublicationTypeModel m = mIt.next();
					if (m != null)
					{
						pubPlannerFacade.deletePucPublicationType(sesionID, m.getId());
					}
				}
			}
		}
		catch (ServerException e)
		{
			LOGGER.error("Error:" + e.getMessage(), e);
			result = false;
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

}
