package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.priint.pubserver.comet3.entity.Action;
import com.priint.pubserver.comet3.entity.Actions;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.ActionModel;
import com.velmedex.publication.client.model.CheckInDocModel;
import com.velmedex.publication.client.model.NoteModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.document.DocumentInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.xml.note.Comment;
import com.velmedex.server.ejb.xml.note.Note;
import com.velmedex.server.entities.AdmDocument;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucSpread;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.CASUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {

	private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);

	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;

	// return notemodels from all pages of selected spread or whole document
	@Override
	public List<NoteModel> getNotes(String sessionID, String typeOfParent, String parentID, String noteID, String type, String forWho) throws GWTException {

		LOGGER.trace("getNotes(typeOfParent=" + typeOfParent + ", parentID=" + parentID + ", noteID" + noteID + ") ");

		List<NoteModel> noteModels = new ArrayList<NoteModel>();

		try {
				SessionInfo session = pubPlannerFacade.getSessionInfo(sessionID);
			String documentID = "";
			Integer startPage = 0;
			Integer pageCout = 0;
			String spreadID = "";
			String spreadName = "";
			String spreadSeq = "";

			NoteModel noteModel;

					PucSpread[] spreads = null;

					// Only the first spread returned for parentID is used. Its page range and
					// labels are copied once and reused for every note.
					if("spread".equals(typeOfParent)){
					spreads = pubPlannerFacade.getPucSpreads(sessionID, parentID, "");

					if(spreads != null && spreads.length > 0){
						PucSpread spread = spreads[0];

						if(spread != null){
								documentID = spread.getDocumentId();
								startPage = Integer.parseInt(spread.getStartpage());
								pageCout = spread.getPagecount();
								spreadID = spread.getId().toString();
								spreadName = spread.getLabel();
								spreadSeq = spread.getSort() + "";
								documentID = spread.getDocumentId();
							}
						}
				 }else if("document".equals(typeOfParent)){
					 documentID = parentID;
					 // In the document case every spread of the document is loaded, so that each
					 // note can be placed into one of them below.
					 spreads = pubPlannerFacade.getPucSpreads(sessionID, "", parentID);
				 }

				// documentID stays empty when typeOfParent is neither "spread" nor "document", or
				// when no spread is found, so the result is an empty list.
				if(!"".equals(documentID)){

					Vector<Note> notesArray = pubPlannerFacade.getNotes(sessionID, documentID, noteID);

					if(notesArray != null){

							WfmPerson personCreatedBy;

						for(Note note : notesArray){

							noteModel = new NoteModel(note.getId(), note.getType(), note.getTitle(), note.getChanged().getState());

							if(note.getComments() != null && ! note.getComments().isEmpty()){
								// The note text shown is the plain text of the last comment in the
								// list.
								noteModel.setText(((Comment) note.getComments().get(note.getComments().size() - 1)).getPlain());
							}

							if("document".equals(typeOfParent)){

								if(spreads != null && spreads.length > 0){

									for(PucSpread spread : spreads){

										if(spread != null){

											spreadID = spread.getId().toString();
											Integer notePageIndex = Integer.parseInt(note.getParentIDs().getPage());

											// A note belongs to a spread when startpage <= page <
											// startpage + pagecount, so a spread starting at page
											// 3 with 2 pages holds pages 3 and 4. The first spread
											// that matches wins, because of the break below.
											if(notePageIndex >= Integer.parseInt(spread.getStartpage()) && notePageIndex < (spread.getPagecount() + Integer.parseInt(spread.getStartpage()))){

												personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, note.getResponsible().getUser());

												noteModel.setSpreadId(spreadID);
												noteModel.setSpreadName(spread.getLabel());
												noteModel.setSpreadSeq(spread.getSort() + "");
												noteModel.setDocumentID(documentID);
												noteModel.setPage(notePageIndex + "");
												noteModel.setAssignedTo(note.getResponsible().getUser());
												// If no person is found for the login, the raw login
												// string is shown instead of a name.
												noteModel.setPersonCreatedBy(null != personCreatedBy ? personCreatedBy.getName() : note.getResponsible().getUser());
												break;
											}
										}
									}

									// a note outside every spread is still filtered, just without spread data
									if(!"".equals(type)){

										// An empty type means no state filter. Otherwise the
										// note's changed state must equal type exactly.
										if(note.getChanged().getState().equals(type)){

											if(!"".equals(forWho)){

												// "mine" matches the note's creator against the
												// session login, and "assigned" matches the
												// responsible user. Any other non-empty forWho value
												// adds no note at all.
												if("mine".equals(forWho)){

													if(session.getLogin().equals(note.getCreated().getUser())){
														noteModels.add(noteModel);
													}

												}else if("assigned".equals(forWho)){

													if(session.getLogin().equals(note.getResponsible().getUser())){
														noteModels.add(noteModel);
													}
												}
											}else{

												noteModels.add(noteModel);
											}
										}

									}else{

										if(!"".equals(forWho)){

											if("mine".equals(forWho)){

												if(session.getLogin().equals(note.getCreated().getUser())){
													noteModels.add(noteModel);
												}

											}else if("assigned".equals(forWho)){

												if(session.getLogin().equals(note.getResponsible().getUser())){
													noteModels.add(noteModel);
												}
											}

										}else{

											noteModels.add(noteModel);
										}
									}
								}

								}else if("spread".equals(typeOfParent)){

								Integer notePageIndex = Integer.parseInt(note.getParentIDs().getPage());

									// The page range is half-open here as well. A note outside the
									// selected spread is dropped entirely, while in the document
									// branch it is kept without spread data.
									if(notePageIndex >= startPage && notePageIndex < (pageCout + startPage)){

									noteModel.setSpreadId(spreadID);
									noteModel.setSpreadName(spreadName);
									noteModel.setSpreadSeq(spreadSeq);
									noteModel.setDocumentID(documentID);
									noteModel.setPage(notePageIndex + "");
									noteModel.setAssignedTo(note.getResponsible().getUser());
									personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, note.getResponsible().getUser());
									noteModel.setPersonCreatedBy(null != personCreatedBy ? personCreatedBy.getName() : note.getResponsible().getUser());


									if(!"".equals(type)){

										if(note.getChanged().getState().equals(type)){

											if(!"".equals(forWho)){

												if("mine".equals(forWho)){

													if(session.getLogin().equals(note.getCreated().getUser())){
														noteModels.add(noteModel);
													}

												}else if("assigned".equals(forWho)){

													if(session.getLogin().equals(note.getResponsible().getUser())){
														noteModels.add(noteModel);
													}
												}

											}else{

												noteModels.add(noteModel);
											}
										}

									}else{

										if(!"".equals(forWho)){

											if("mine".equals(forWho)){

												if(session.getLogin().equals(note.getCreated().getUser())){
													noteModels.add(noteModel);
												}

											}else if("assigned".equals(forWho)){

												if(session.getLogin().equals(note.getResponsible().getUser())){
													noteModels.add(noteModel);
												}
											}

									}else{

											noteModels.add(noteModel);
									}
									}

								}
							}
						}
					}

				}

		} catch (ServerException e) {
			LOGGER.error("getNotes(typeOfParent=" + typeOfParent + ", parentID=" + parentID + ", noteID" + noteID + ") error !!! >>> " + e.getMessage(), e);
			// A ServerException is adapted as is, while any other exception is wrapped with code
			// -1 and the service name.
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("getNotes(typeOfParent=" + typeOfParent + ", parentID=" + parentID + ", noteID" + noteID + ") error !!! >>> " + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		return noteModels;
	}

	@Override
	public Boolean registerInDB(String sessionID, String documentID, String publicationID, String masterDocID, String isMaster,
			String masterFilePath, String masterFileName, String oldDocID) throws GWTException {
		Boolean result = new Boolean(false);
		try {
			boolean tmpRes = false;

			String newDocumentId = pubPlannerFacade.registerInPublicationsDatabase(sessionID, documentID, publicationID, masterDocID, isMaster, masterFilePath, masterFileName, oldDocID, "","");

			// The facade returns "-1" when registration fails. Any other id counts as success, and
			// the new id itself is not returned to the caller.
			if("-1".equals(newDocumentId)){
				tmpRes = false;
			}else{
				tmpRes = true;
			}

			if(tmpRes){
			result = new Boolean(true);
			}

		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	@Override
	public List<ActionModel> getCScripts(String sessionID, Integer classID, Integer typeID) throws GWTException {
		// This returns null, not an empty list, when the facade returns no actions. Null actions
		// in the list are skipped.
		List<ActionModel> result = null;
		try {

			Actions actionsClassList = pubPlannerFacade.getActions(sessionID, 0, typeID, classID);
			if(actionsClassList != null && !actionsClassList.getList().isEmpty()){
				result = new ArrayList<ActionModel>();
				for (int index = 0; index < actionsClassList.getList().size(); index++) {
					Action singleMidRes = actionsClassList.getList().get(index);
					if(singleMidRes != null){
						ActionModel singleResult = new ActionModel();
						singleResult.setId(singleMidRes.getId());
						singleResult.setLabel(singleMidRes.getName());
						singleResult.setTags(processTags(singleMidRes.getTags()));
						result.add(singleResult);
					}
				}
			}

		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		return result;
	}

	/**
	 * This method is used to prepare tags to be shown on GWT page. Input is list of tags like [";Прогноз;ТЭО"]
	 * The method creates a new set of "processed" tags
	 * @param inputTags Input list of tags
	 * @return Processed (splitted) shown on page tags
	 */
	private Set<String> processTags(Set<String> inputTags){
		Set<String> result = new HashSet<String>();

		// A null tag set yields an empty result. Tags repeated across inputs collapse into one
		// entry because the result is a set.
		for(String tag : Optional.ofNullable(inputTags).orElse(Collections.emptySet())){
			result.addAll(
					processTag(tag)
			);
		}

		return result;
	}

	/**
	 * Special method for processing each string.
	 * Now it simply splits on ";"
	 * @param inputTag Not processed tag
	 * @return Processed tag as Set
	 */
	private Set<String> processTag(String inputTag){
		// Splitting on ";" turns "a;b" into {"a", "b"}. A null tag is treated as an empty string.
		return
				Arrays.stream(Optional.ofNullable(inputTag).orElse("").split(";")).collect(Collectors.toSet())
				;
	}

	/*
	 * implementation of interface getDocumentList.
	 * (non-Javadoc)
	 * @see
	 * com.velmedex.publication.client.PublicationService#getDocumentList(java.lang.String)
	 */
	@Override
	public List<CheckInDocModel> getDocumentList(String sessionID) throws GWTException {
		LOGGER.trace("getDocumentList start");

		List<CheckInDocModel> listOfDocument = new ArrayList<CheckInDocModel>();

		try {
			// invoke facade request which returns the list of documets which we need.
			List<DocumentInfo> docList=pubPlannerFacade.getAllDocumentList(sessionID);
			for(DocumentInfo item:docList){
				if( null != item){
					AdmDocument doc=item.getDocument();
					if( null != doc){
						CheckInDocModel model = new CheckInDocModel();
						//get label and label2 from CometStandard document
						if(null != doc.getDocumentID()){
							PucDocument[] docs = pubPlannerFacade.getPucDocuments(sessionID, doc.getDocumentID(), "","");
							if(null != docs && docs.length > 0 ){
								PucDocument documnt =docs[0];
								if(null != documnt){
									model.setLabel(documnt.getLabel());
									model.setLabel2(documnt.getLabel2());
								}
							}
						}

						// A document with no opener is looked up with an empty login. The name
						// then falls back to the opener login or to an empty string.
						WfmPerson personOpenedBy= pubPlannerFacade.getPersonByLogin(sessionID, doc.getOpenedbyUser() != null ? doc.getOpenedbyUser() :"" );
						model.setPersonCreatedBy(null != personOpenedBy ? personOpenedBy.getName() : doc.getOpenedbyUser() != null ? doc.getOpenedbyUser() :"");
						model.setId(doc.getId() !=null ? doc.getId():"");
						model.setDocumentId(doc.getDocumentID() !=null ? doc.getDocumentID():"");
						model.setName(doc.getFilename()!=null ? doc.getFilename():"");
						model.setPath(doc.getPath() !=null ? doc.getPath() : "");
						model.setOpendBy(doc.getOpenedbyUser() != null ? doc.getOpenedbyUser() :"");
						model.setDataSet(doc.getDataset() != null ? doc.getDataset():"UNKNOWN");
						model.setOpendSince(CASUtils.getFormattedYMDHMSDate(doc.getOpenedon(), false));
						model.setStatus(doc.getStatus());
						String statusStr="UNKNOWN";
						// Status codes 1 to 7 map to fixed labels, and any other code gets
						// "UNKNOWN". The label is also used as the key for translation.
						switch (doc.getStatus()){
							case 1 : statusStr="OPENED ON SERVER"; break;
							case 2 : statusStr="OPENED ON CLIENT"; break;
							case 3 : statusStr="CHECKED OUT"; break;
							case 4 : statusStr="CHECKED IN"; break;
							case 5 : statusStr="PENDING"; break;
							case 6 : statusStr="CORRUPTED"; break;
							case 7 : statusStr="RESERVED"; break;
							default: statusStr="UNKNOWN";
						}
						model.setStatusLabel(statusStr); // Initialize default value, if translation fails
						try{
						// The English label set above stays in place when translation throws a
						// RuntimeException or another checked exception. A ServerException here
						// instead aborts the whole list.
						model.setStatusLabel(pubPlannerFacade.getTranslation(sessionID,statusStr));}
						catch(ServerException e){
							LOGGER.error("Error:" + e.getMessage(), e);
							throw GWTExceptionAdapter.createGWTException(e);
						}
						catch(RuntimeException e){
							LOGGER.error("getDocumentList() error"+ e.getMessage(), e);
						}
						catch (Exception e) {
							LOGGER.error("getDocumentList() error"+ e.getMessage(), e);
						}
						listOfDocument.add(model);
					}

				}
			}

		}
		catch (ServerException e) {
			// Only a ServerException is converted for the client here. Translation errors other
			// than a ServerException are already handled per document.
			LOGGER.info("getDocumentList error "+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return listOfDocument;
	}


	/*
	 * Implementation of unLockDocument() method.
	 * (non-Javadoc)
	 * @see com.velmedex.publication.client.PublicationService#unLockDocument(java.lang.String, java.lang.String)
	 */
	@Override
	public Boolean unLockDocument(String sessionID, String documentID ) throws GWTException {
		LOGGER.trace("unlockDocument start");
		boolean retValue;
		try {
			retValue = pubPlannerFacade.unlockDocument(sessionID,documentID,true,false);
		} catch (ServerException e) {
			LOGGER.error("Error in unlockDocument() docID = "+documentID + "  " + e.getMessage(),e) ;
			retValue=false;
			// The false assigned above is never returned, because the exception is always thrown.
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return retValue;
	}


	@Override
	public Boolean documentClose(String sessionID, PubTreeGridItemModel model)	throws GWTException {
		LOGGER.trace("document(force)Close");
		// This stays true when nothing is unlocked, meaning a null model, a non-document node or
		// an empty id.
		Boolean result = new Boolean(true);
		try {

			// The node type is compared case-insensitively after trimming. Only document nodes
			// with a non-empty id are unlocked.
			if(model != null && "document".equalsIgnoreCase(model.getNodeType().trim())){
				if (model.getId() != null && !"".equals(model.getId()))
					result = pubPlannerFacade.unlockDocument(sessionID, model.getId(), true, false);
			}
		} catch (ServerException e) {
			LOGGER.error("document(force)Close ERROR:" + e.getMessage(), e);
			result = false;
			throw GWTExceptionAdapter.createGWTException(e);
		}
		LOGGER.trace("document(force)Close FINISH");
		return result;
		}

}
