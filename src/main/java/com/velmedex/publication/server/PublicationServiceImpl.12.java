package com.velmedex.publication.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.LanguageModel;
import com.velmedex.publication.client.model.LanguageXDocumentModel;
import com.velmedex.publication.client.model.PageTemplateModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.SimplePubModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.amf.input.PageTemplateAMF;
import com.velmedex.server.ejb.cometData.ListResult;
import com.velmedex.server.ejb.cometData.result.SimplePublicationResult;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.indesignserver.proxy.CometOfflineConnector;
import com.velmedex.server.entities.cometStandard.Languages;
import com.velmedex.server.entities.cometStandard.PucDocumentXLanguage;
import com.velmedex.server.entities.cometStandard.PucPublicationxpagetemplate;
import com.velmedex.server.exception.ServerException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GWT RPC servlet that converts facade results into client models. Every ServerException is logged
 * and rethrown as a GWTException.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements
		PublicationService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(PublicationServiceImpl.class);

	
	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;
	/**
	 * A null tree item loads the root level (element "0", type "publication", level 0, panel
	 * statement 150). Otherwise the children of the given node are loaded at level 1, using its
	 * ID, type and panel statement.
	 */
	@Override
	public List<PubTreeGridItemModel> getPublicationListForPlaceholderArchive(
			String sessionID, PubTreeGridItemModel treeItemModel)
			throws GWTException {
		long time = System.currentTimeMillis();
		LOGGER.trace("getPublicationListForPlaceholderArchive(PubTreeGridItemModel treeItemModel) ");

		String elelmentID = "0";
		String elelmentType = "publication";
		int panelStatementID = 150;
		int level = 0;
		List<PubTreeGridItemModel> models = new ArrayList<PubTreeGridItemModel>();
		try {

			if (treeItemModel == null) {
				elelmentID = "0";
				elelmentType = "publication";
				level = 0;
				panelStatementID = 150;
			} else {
				elelmentID = treeItemModel.getId();
				elelmentType = treeItemModel.getNodeType();
				level = 1;
				panelStatementID = treeItemModel.getPanelSptementID();
			}

			ListResult[] list = null;
		
			// empty filter values mean no filter is active
			list = pubPlannerFacade.getTree(sessionID, elelmentID, elelmentType,
					level, "", "", false, panelStatementID, "", "", "", "");

			PubTreeGridItemModel m = null;
			if (list != null) {
				for (ListResult item : list) {

					m = new PubTreeGridItemModel(item.getId(), item.getItemType(),
							item.getLabel());
						// Every item starts in InDesign mode; only document items can switch it
						// off below.
						m.setIsIndesignMode(Boolean.TRUE);
					if ("publication".equals(item.getItemType())) {
						m.setReadRight(Boolean.TRUE);
						m.setWriteRight(Boolean.TRUE);
						m.setDeleteRight(Boolean.TRUE);
						

						// Both publications and documents use the publication ID as their parent
						// ID.
						m.setParentID(item.getPublicationID());
						m.setPublicationId(item.getPublicationID());

					} else if ("document".equals(item.getItemType())) {
						
						m.setParentID(item.getPublicationID());
						m.setPublicationId(item.getPublicationID());
						
						m.setAvaliable(item.getIsAvaliable());

						m.setMasterDocumentFileName(item.getMasterDocumentFileName());
						m.setMasterDocumentFilePath(item.getMasterDocumentFilePath());
						// Document rights come from the expanded parent node; at the root level
						// they stay unset.
						if (null != treeItemModel) {
							m.setReadRight(treeItemModel.getReadRight());
							m.setWriteRight(treeItemModel.getWriteRight());
							m.setDeleteRight(treeItemModel.getDeleteRight());
								m.setIsForlink(treeItemModel.isForLink());
						}
						if (CometOfflineConnector.isWorking()) {
							LOGGER.info("getPublicationList sessionId ="
									+ sessionID + " docNmae=" + item.getLabel());
							// This branch only runs while the connector is working, so InDesign
							// mode is always set to false here.
							m.setIsIndesignMode(!CometOfflineConnector
									.isWorking());
						}
						// label2 is only copied when present, so the model keeps its own value
						// otherwise.
						if (item.getLabel2() != null)
							m.setLabel2(item.getLabel2());
					}
					
					m.setArchiveState(item.getArchivePlaceholder());
					m.setHasMetaData(item.hasMetadata());
					m.setFileID(item.getFileID());
					m.setFileName(item.getFileName());
					
					// Sort is passed on as a string.
					m.setSort(""+item.getSort());
					m.setFilePath(item.getFilePath());
					m.setPublicationTypeId(item.getPublicationTypeID());
					m.setExist(item.getExist());
					m.setPanelStatementID(item.getPanelStatementID());

					
					m.setWmm(item.getWmm());
					m.setHmm(item.getHmm());

					m.setPages(item.getPages());
					m.setFirstPageSeq(item.getFirstPqSeq());
					m.setPublicationTypeLabel(item.getPublicationTypeLabel());
				

					// A failed translation is logged and skipped so one item does not abort the
					// whole list. It must run after the publication type label is set, because it
					// translates that label in place.
					try {
						m.setNodeTypeLang(pubPlannerFacade.getTranslation(sessionID, m
								.getNodeType()));
						m.setPublicationTypeLabel(pubPlannerFacade.getTranslation(
										sessionID, m.getPublicationTypeLabel()));

					} catch (ServerException e) {
						LOGGER.error("getPublicationsForright() error:"
								+ e.getMessage(), e);
					}

					
					m.setHasTodos(false); 
					m.setStatusID("-1"); 
					m.setStatusName("-");
					models.add(m);

				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		time = System.currentTimeMillis() - time;
		return models;
	}

	/**
	 * Each facade call overwrites result, so the returned value reflects only the last call made.
	 * Both maps are empty or null gives true. Map values must be non-null, since intValue() is
	 * called on them.
	 */
	@Override
	public Boolean setCrossPlaceholderArchive(String sessionID,
			Map<String, Integer> publicationsList,
			Map<String, Integer> documentsList) throws GWTException {
		Boolean result = true;

		try {
			if (publicationsList != null && !publicationsList.isEmpty()) {
				Set<String> publicationKeys = publicationsList.keySet();
				Iterator<String> keyPubIt = publicationKeys.iterator();
				while (keyPubIt.hasNext()) {
					String pubKey = keyPubIt.next();
					if (pubKey != null)
						result = pubPlannerFacade.setCrossPlaceholderArchive(
								sessionID, "publication", pubKey, Boolean.TRUE,
								publicationsList.get(pubKey).intValue());

				}
			}
			if (documentsList != null && !documentsList.isEmpty()) {
				Set<String> documentsKeys = documentsList.keySet();
				Iterator<String> keyDocIt = documentsKeys.iterator();
				while (keyDocIt.hasNext()) {
					String docKey = keyDocIt.next();

					// Document entries are sent with FALSE, publication entries with TRUE.
					if (docKey != null)
						result = pubPlannerFacade.setCrossPlaceholderArchive(
								sessionID, "document", docKey, Boolean.FALSE,
								documentsList.get(docKey).intValue());
				}
			}

		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}



	@Override
	public List<LanguageModel> getLanguagesList(String sessionID)
			throws GWTException {
		LOGGER.trace("getLanguagesList()");
		List<LanguageModel> result = new ArrayList<LanguageModel>();

		try {
		
			Languages[] langs = pubPlannerFacade.getLanguages(sessionID, "");
			if (langs != null && langs.length > 0) {
				for (int index = 0; index < langs.length; index++) {
					Languages lang = langs[index];
					if (lang != null) {
						LanguageModel model = new LanguageModel();
						model.setID(lang.getId());
						model.setName(lang.getLanguage());
						result.add(model);
					}
				}
			}

		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return result;
	}

	@Override
	public Boolean insertUpdateLanguages(String sessionID,
			LanguageModel langModel) throws GWTException {
		LOGGER.trace("insertUpdateLanguages()");		
		Boolean result = Boolean.TRUE;
		
		try {
			
			if (langModel != null) {
				// A null or empty ID is sent as "-1", and a null name as an empty string. A null
				// model makes no facade call and returns true.
				pubPlannerFacade.insertUpdateLanguages(sessionID, (langModel.getID() != null ? 
						("".equals(langModel.getID()) ? "-1" : langModel.getID()) : "-1"), 
							(langModel.getName() != null ? langModel.getName() : ""));
			}

		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return result;
	}

	@Override
	public List<LanguageXDocumentModel> getDocumentXLanguage(String sessionID, 
		String documentID, String languageID) throws GWTException {
		LOGGER.trace("getDocumentXLanguage()");
		List<LanguageXDocumentModel> result = 
				new ArrayList<LanguageXDocumentModel>();

		try {
		
			PucDocumentXLanguage[] cross =
					pubPlannerFacade.getDocumentXLanguage(sessionID, "", documentID, languageID);
			if (cross != null && cross.length > 0) {
				for (int index = 0; index < cross.length; index++) {
					PucDocumentXLanguage sinCross = cross[index];
					if (sinCross != null) {
						LanguageXDocumentModel m = new LanguageXDocumentModel();
						m.setId(sinCross.getId());
						m.setLanguageId(sinCross.getLanguageId());
						m.setDocumentId(sinCross.getDocumentId());
						// Only a stored value of 1 counts as default; any other value is false.
						m.setDefaultUse((sinCross.getDefaultUse() == 1 ? 
								Boolean.TRUE : Boolean.FALSE));
						m.setLanguageName("");
						// One extra language lookup per link row. The name stays empty when no
						// language comes back.
						Languages[] langs = pubPlannerFacade.getLanguages(sessionID, sinCross.getLanguageId());
						if (langs != null && langs.length > 0) {
							Languages lang = langs[0];
							if (lang != null)
								m.setLanguageName(lang.getLanguage());
						}
						result.add(m);
					}
				}
			}

		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return result;
	}

	@Override
	public Boolean setDefaultLanguageForDocument(String sessionID, String id,
			String documentID, String languageID) throws GWTException {		
		LOGGER.trace("setDefaultLanguageForDocument()");
		Boolean result = Boolean.TRUE;
		
		try {
			pubPlannerFacade.setDefaultLanguageForDocument(sessionID, id, documentID, languageID);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return result;
	}

	@Override
	public Boolean deleteDocumentXLanguage(String sessionID, String id,
			String documentID, String languageID) throws GWTException {
		LOGGER.trace("deleteDocumentXLanguage()");
		Boolean result = Boolean.TRUE;
		
		try {
			pubPlannerFacade.deleteDocumentXLanguage(sessionID, id, documentID, languageID);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return result;
	}

	/**
	 * crossed true returns the languages linked to the document, false those not linked. Only the
	 * keys of hashCross are used.
	 */
	@Override
	public List<LanguageModel> getLanguagesForDocument(String sessionID,
			String document, boolean crossed) throws GWTException {
		LOGGER.trace("getLanguagesForDocument()");
		List<LanguageModel> result = new ArrayList<LanguageModel>();
		
		try {			
			PucDocumentXLanguage[] cross = pubPlannerFacade.getDocumentXLanguage(sessionID, "", document, "");
			Map<String, String> hashCross =  new HashMap<String, String>();
			if (cross != null && cross.length > 0) {
				for (int index = 0; index < cross.length; index++) {
					PucDocumentXLanguage sinCross = cross[index];
					if (sinCross != null) {
						hashCross.put(sinCross.getLanguageId(), document);
					}
				}
			}		
						
			Languages[] langs = pubPlannerFacade.getLanguages(sessionID, "");			
			if (langs != null && langs.length > 0) {
				for (int index = 0; index < langs.length; index++) {
					Languages lang = langs[index];
					if (lang != null && 
							(((crossed && hashCross.containsKey(lang.getId())) || 
									(!crossed && !hashCross.containsKey(lang.getId()))))) {
						LanguageModel m = new LanguageModel();
						m.setID(lang.getId());
						m.setName(lang.getLanguage());
						result.add(m);
					}
				}
			}
			
		} catch(ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		return result;
	}

	/**
	 * The link snapshot is taken once, before any delete, so a language in both lists is deleted
	 * and then not re-inserted because the snapshot still shows it linked. Deletes only hit linked
	 * languages and inserts only unlinked ones, so repeating a call changes nothing.
	 */
	@Override
	public Boolean saveLanguagesForDocument(String sessionID,
			String documentID, List<LanguageModel> forDelete,
			List<LanguageModel> forSave) throws GWTException {
		LOGGER.trace("saveLanguagesForDocument()");
		Boolean result = Boolean.TRUE;
		
		try {
			PucDocumentXLanguage[] cross = pubPlannerFacade.getDocumentXLanguage(sessionID, "", documentID, "");
			Map<String, String> hashCross =  new HashMap<String, String>();
			if (cross != null && cross.length > 0) {
				for (int index = 0; index < cross.length; index++) {
					PucDocumentXLanguage sinCross = cross[index];
					if (sinCross != null) {
						hashCross.put(sinCross.getLanguageId(), documentID);
					}
				}
			}
			if (forDelete != null && !forDelete.isEmpty()) {
				for (LanguageModel m : forDelete) {
					// Only languages currently linked to the document are deleted.
					if (m != null && hashCross.containsKey(m.getID())) {
						pubPlannerFacade.deleteDocumentXLanguage(sessionID, "", 
								documentID, m.getID());
					}
				}
			}		
			
			if (forSave != null && !forSave.isEmpty()) {
				for (LanguageModel m : forSave) {
					if (m != null && !hashCross.containsKey(m.getID())) {
						// New links are created with ID "-1" and are never the default language.
						pubPlannerFacade.insertUpdatePucDocumentXlanguage(sessionID, "-1", 
								 documentID, m.getID(), Boolean.FALSE);
					}
				}
			}		
		} catch(ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		return result;
	}

	@Override
	public List<PageTemplateModel> getAllPageTemplates(String sessionID)
			throws GWTException {
		LOGGER.trace("getAllPageTemplates()");
		List<PageTemplateModel> result = new ArrayList<PageTemplateModel>();
		
		try {
		
			List<Object> templates = pubPlannerFacade.getPageTemplates(sessionID, null, null, PageTemplateAMF.class);

			if (templates != null && !templates.isEmpty()) {

				int heightInGrid = pubPlannerFacade.getHeightOfPreviewInGrids(sessionID);
				for (int index = 0; index < templates.size(); index++) {
					if (templates.get(index) instanceof PageTemplateAMF) {
						PageTemplateAMF template = (PageTemplateAMF) templates
								.get(index);
						
						// Templates whose name contains ".indd_" in any case are skipped;
						// getName() must be non-null here.
						if (template != null && !template.getName().toLowerCase().contains(".indd_")) {
							PageTemplateModel m = new PageTemplateModel();
							m.setId(template.getId() + "");
							m.setLabel(template.getName());
							m.setMasterPages(template.getMasterpages());
							// Only templates whose active flag is 1 are returned.
							if (template.getActive().intValue() == 1) {
								m.setPrevHeight(heightInGrid + "");
								// Width is 0.7 of the grid height and half width 0.35 of it:
								// height 200 gives "140.0" and "70.0", since doubles are formatted
								// with a decimal part.
								m.setPrevWidth((heightInGrid * 0.7) + "");
								m.setHalfPrevWidth((heightInGrid * 0.35) + "");
								result.add(m);
							}
							
						}
					}
				}
			}

		} catch (ServerException e) {
		LOGGER.error("Error:" + e.getMessage(), e);
		throw GWTExceptionAdapter.createGWTException(e);
		}

	return result;
	}

	@Override
	public List<PageTemplateModel> getPageTemplatesForDocument(String sessionID,
			String documentID) throws GWTException {
		
		LOGGER.trace("getPageTemplatesForDocument()");
		
		List<PageTemplateModel> result = new ArrayList<PageTemplateModel>();
		try {			
			PageTemplateAMF[] templates = pubPlannerFacade.getPagetemplates4document(sessionID, null, documentID);
			
			if (templates != null && templates.length > 0) {
								
				int heightInlist = pubPlannerFacade.getHeightOfPreviewInLists(sessionID);				
				for (int index = 0; index < templates.length; index++) {
					PageTemplateAMF template = templates[index];
					if (template != null && !template.getName().toLowerCase().contains(".indd_")) {
						PageTemplateModel m = new PageTemplateModel();
						m.setId(template.getId() + "");
						m.setLabel(template.getName());
						m.setMasterPages(template.getMasterpages());
						m.setPrevHeight(heightInlist + "");
						m.setPrevWidth((heightInlist * 0.7) + "");
						// Half width here is 240 minus the full width, not half of it: height 200
						// gives 240 - 140.0 = 100.0, and any height above 342 makes it negative.
						m.setHalfPrevWidth(240 - (heightInlist * 0.7) + "");
						result.add(m);
					}
				}
			}
			
		} catch(ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		return result;
	}

	@Override
	public List<PageTemplateModel> getPageTemplatesForPublication(
			String sessionID, String publicationID, boolean onlyNotLinked,
			String searchName, boolean forGrid) throws GWTException {
		LOGGER.trace("getPageTemplatesForPublication()");
		
		List<PageTemplateModel> result = new ArrayList<PageTemplateModel>();
		try {		
			
			PucPublicationxpagetemplate[] crossTab = 
					pubPlannerFacade.getPucPublicationxpagetemplate(sessionID, "", "", publicationID);
			// Keyed by page template ID; only key presence is checked.
			Map<String, String> crossHash = new HashMap<String, String>();
			if (crossTab != null && crossTab.length > 0) {
				for (int index = 0; index < crossTab.length; index++) {
					PucPublicationxpagetemplate cross = crossTab[index];
					if (cross != null) {
						crossHash.put(cross.getPageTemplateID(), cross.getPageTemplateID());
					}
				}
			}
			
			List<Object> templates = pubPlannerFacade.getPageTemplates(sessionID, null, null, PageTemplateAMF.class);

			if (templates != null && !templates.isEmpty()) {

				int heightInList = pubPlannerFacade.getHeightOfPreviewInLists(sessionID);
				int heightInGrid = pubPlannerFacade.getHeightOfPreviewInGrids(sessionID);
				
				for (int index = 0; index < templates.size(); index++) {
					if (templates.get(index) instanceof PageTemplateAMF) {
						PageTemplateAMF template = (PageTemplateAMF) templates
								.get(index);
						
						// An empty search name disables the name filter; the search name itself
						// must be non-null. onlyNotLinked selects templates not linked to the
						// publication, otherwise only linked ones. Template IDs are turned into
						// strings to match the keys in crossHash.
						if (template != null && 
								!template.getName().toLowerCase().contains(".indd_") && 
								(template.getActive().intValue() == 1) 
									&& ("".equals(searchName) || 
										template.getName().toLowerCase().contains(searchName.toLowerCase())) && 
										(onlyNotLinked && !crossHash.containsKey(template.getId() + "") || 
												(!onlyNotLinked && crossHash.containsKey(template.getId() + "")))) {
							PageTemplateModel m = new PageTemplateModel();
							m.setId(template.getId() + "");
							m.setLabel(template.getName());
							m.setMasterPages(template.getMasterpages());
							if (template.getActive().intValue() == 1) {
								if (forGrid) {
									// Grid previews keep a 0.7 width ratio with half width at
									// 0.35: height 200 gives 140.0 and 70.0.
									m.setPrevHeight(heightInGrid + "");
									m.setPrevWidth((heightInGrid * 0.7) + "");
									m.setHalfPrevWidth((heightInGrid * 0.35) + "");
								} else {
									m.setPrevHeight(heightInList + "");
									m.setPrevWidth((heightInList * 0.7) + "");
									m.setHalfPrevWidth(240 - (heightInList * 0.7) + "");
								}
								result.add(m);
							}							
						}
					}
				}
			}

		} catch(ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		return result;
	}

	@Override
	public List<SimplePubModel> getPublicationForPageTemplate(String sessionID,
			String templateID, boolean onlyNotLinked) throws GWTException {
		LOGGER.trace("getPublicationForPageTemplate()");
		
		List<SimplePubModel> result = new ArrayList<SimplePubModel>();
		try {		
			
			PucPublicationxpagetemplate[] crossTab = 
					pubPlannerFacade.getPucPublicationxpagetemplate(sessionID, "", 
							templateID, "");
			// Keyed by publication ID; only key presence is checked.
			Map<String, String> crossHash = new HashMap<String, String>();
			if (crossTab != null && crossTab.length > 0) {
				for (int index = 0; index < crossTab.length; index++) {
					PucPublicationxpagetemplate cross = crossTab[index];
					if (cross != null) {
						crossHash.put(cross.getPublicationID(), cross.getPublicationID());
					}
				}
			}
				
			SimplePublicationResult[] pubList = pubPlannerFacade.getAllPublication(sessionID, "0", "");
			if (pubList != null && pubList.length > 0) {
				for (int index = 0; index < pubList.length; index++) {
					SimplePublicationResult singlePub = pubList[index];
					// Only publications whose deleted flag is "0" are considered. onlyNotLinked
					// selects those not linked to the template, otherwise only linked ones.
					if (singlePub != null && singlePub.getDeleted().equals("0") && 
							(onlyNotLinked && !crossHash.containsKey(singlePub.getId()) || 
							(!onlyNotLinked && crossHash.containsKey(singlePub.getId())))) {
						SimplePubModel m = new SimplePubModel();
						m.setId(singlePub.getId());
						m.setName(singlePub.getName());
						m.setPubPath(singlePub.getPath());
						result.add(m);
					}					
				}
			}
			
		} catch(ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		return result;
	}

	/**
	 * Unlinks run before links. With recursive set, the same lists are applied to every
	 * publication returned for this one, and recursion stops where none are returned. The returned
	 * value is the one from the last child call.
	 */
	@Override
	public Boolean linkUnlinkPageTemplateForPublication(String sessionID,
			String publicationID, List<String> forUnlink,
			List<String> forLink, Boolean recursive) throws GWTException {
		LOGGER.trace("linkUnlinkPageTemplateForPublication() recursive=" + recursive);
		Boolean result = Boolean.TRUE;
		try { 
			// An empty publication ID does nothing and returns true.
			if (!"".equals(publicationID)) {
				if (forUnlink != null && !forUnlink.isEmpty()) {
					pubPlannerFacade.deletePucPublicationxpageTemplates(sessionID, forUnlink, publicationID);
				}
				
				if (forLink != null && !forLink.isEmpty()) {
					pubPlannerFacade.insertUpdatePucPublicationxpagetemplates(sessionID, forLink, publicationID);
				}
				
				if (recursive) {
					SimplePublicationResult[] listPub = 
							pubPlannerFacade.getAllPublication(sessionID, publicationID, "");
					if (listPub != null && listPub.length > 0) {
						for (int index = 0; index < listPub.length; index++) {
							SimplePublicationResult pub = listPub[index];
							if (pub != null) {
								result = linkUnlinkPageTemplateForPublication(sessionID, 
										pub.getId(), forUnlink, forLink, true);
							}
						}
					}
				}
			}
		} catch(ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		return result;
	}

}
