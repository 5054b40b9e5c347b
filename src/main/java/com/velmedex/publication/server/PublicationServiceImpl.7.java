package com.velmedex.publication.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.PanelStatementModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.PublicationHistoryModel;
import com.velmedex.publication.client.model.SpreadModel;
import com.velmedex.publication.client.model.ToDoModel;
import com.velmedex.report.client.model.ToDoListModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.amf.input.StatusObjectInputAMF;
import com.velmedex.server.ejb.amf.result.AMFFindStatement;
import com.velmedex.server.ejb.amf.result.AMFPageInfo;
import com.velmedex.server.ejb.amf.result.AMFSpeadList;
import com.velmedex.server.ejb.amf.result.AMFSpreadInfo;
import com.velmedex.server.ejb.amf.result.PublicationPlaceholderHistory;
import com.velmedex.server.ejb.amf.result.StatusObjectlistAMF;
import com.velmedex.server.ejb.document.DocumentStatus;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.indesignserver.proxy.CometOfflineConnector;
import com.velmedex.server.ejb.xml.note.Note;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucSpread;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmStatus;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.CASUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server side implementation of the RPC service.
 */
@SuppressWarnings("serial")
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {
    private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);

    /**
     * The facade is injected by the container, and all server work in this servlet goes through
     * it.
     */
    @EJB
    private PublishingPlannerFacadeLocal pubPlannerFacade;

    /**
     * Sets the preview width and height fractions from the page proportion. The reference value
     * depends on whether the preview type is "center" (compared case-insensitively). A proportion
     * of 0.0 means unknown and keeps both fractions at 1.0.
     */
    private void setModelPercentProportion(Double proportion, SpreadModel m) {
        if (!proportion.equals(0.0)) {
            if (m.getPreviewType().equalsIgnoreCase("center")) {
                // Only a proportion exactly equal to this value gets both percents set to 1.0,
                // because Double.equals compares exact values. Any other value scales one side and
                // leaves the other at 1.0.
                if (proportion.equals(1.4144893111639)) {
                    m.setPrevWidthPercent(1.0);
                    m.setPrevHeightPercent(1.0);
                } else if (proportion > 1.4144893111639) {
                    m.setPrevWidthPercent(1.0);
                    if (proportionPercentCenterMap.containsKey(proportion)) {
                        m.setPrevHeightPercent(proportionPercentCenterMap.get(proportion));
                    } else {
                        // Above the reference, the height shrinks by reference / proportion. For
                        // example, proportion 2.0 gives a height of 0.5 * 1.4144893111639 =
                        // 0.70724465558195.
                        m.setPrevHeightPercent((1.0 / proportion) * (1.4144893111639));
                        proportionPercentCenterMap.put(proportion, (1.0 / proportion) * (1.4144893111639));
                    }
                } else if (proportion < 1.4144893111639) {
                    if (proportionPercentCenterMap.containsKey(proportion)) {
                        m.setPrevWidthPercent(proportionPercentCenterMap.get(proportion));
                    } else {
                        m.setPrevWidthPercent((1.0 / proportion) * (1.4144893111639));
                        proportionPercentCenterMap.put(proportion, (1.0 / proportion) * (1.4144893111639));
                    }
                    m.setPrevHeightPercent(1.0);
                }
            } else {
                if (proportion.equals(0.7066508313539)) {
                    m.setPrevWidthPercent(1.0);
                    m.setPrevHeightPercent(1.0);
                } else if (proportion > 0.7066508313539) {
                    m.setPrevWidthPercent(1.0);
                    if (proportionPercentNotCenterMap.containsKey(proportion)) {
                        m.setPrevHeightPercent(proportionPercentNotCenterMap.get(proportion));
                    } else {
                        // This uses the same scaling as the center branch, against the non-center
                        // reference. For example, proportion 1.4133016627078 gives a height of
                        // 0.5.
                        m.setPrevHeightPercent((1.0 / proportion) * (0.7066508313539));
                        proportionPercentNotCenterMap.put(proportion, (1.0 / proportion) * (0.7066508313539));
                    }
                } else if (proportion < 0.7066508313539) {
                    if (proportionPercentNotCenterMap.containsKey(proportion)) {
                        m.setPrevWidthPercent(proportionPercentNotCenterMap.get(proportion));
                    } else {
                        m.setPrevWidthPercent((1.0 / proportion) * (0.7066508313539));
                        proportionPercentNotCenterMap.put(proportion, (1.0 / proportion) * (0.7066508313539));
                    }
                    m.setPrevHeightPercent(1.0);
                }
            }
        } else {
            m.setPrevWidthPercent(1.0);
            m.setPrevHeightPercent(1.0);
        }

    }

    /**
     * These caches map a proportion to its computed percent, one per preview mode. They live on
     * the servlet instance, so all requests share them, and the shown code never removes entries.
     */
    private Map<Double, Double> proportionPercentCenterMap = new HashMap<Double, Double>();
    private Map<Double, Double> proportionPercentNotCenterMap = new HashMap<Double, Double>();

    @Override
    public List<SpreadModel> getSpreads(String sessionID, String publicationID, String documentID, Integer recursiveLevel, String statusFilter,
            List<PubTreeGridItemModel> parentList) throws GWTException {
        List<SpreadModel> models = new ArrayList<SpreadModel>();
        SpreadModel m = null;
        List<SpreadModel> modelList = new ArrayList<SpreadModel>();
        Map<String, PucDocument> documentsMap = new HashMap<String, PucDocument>();
        Map<String, Boolean> documentHasMetadataMap = new HashMap<String, Boolean>();
        Map<String, WfmStatus> statusHM = new HashMap<String, WfmStatus>();
        AMFSpeadList[] spreadList = null;
        try {
            // There are three sources. With parent items, each parent ID is queried as a document
            // with an empty publication ID. With a document different from the publication, that
            // document is queried. When the publication ID equals the document ID, only the first
            // spread returned for the publication is used.
            if (parentList != null && !parentList.isEmpty()) {
                for (PubTreeGridItemModel docModel : parentList) {
                    // The spread array is overwritten for each parent. A parent with no spreads is
                    // only logged, and the loop goes on.
                    spreadList = pubPlannerFacade.getSpreads(sessionID, "", docModel.getId(), recursiveLevel, 0);
                    if (spreadList != null && spreadList.length > 0) {
                        for (AMFSpeadList item : spreadList) {
                            m = new SpreadModel(item.getId(), item.getLabel());
                            m.setDescription(item.getDescription());
                            m.setDocumentID(item.getDocumentID());
                            m.setSort(item.getSort());
                            m.setDocumentName(item.getDocumentLabel());
                            m.setDocumentLabel2(item.getDocumentName2());
                            m.setPreviewType(item.getPreviewType());
                            m.setFirstPageSEQ(item.getFirstPageSEQ());
                            m.setPages(item.getPageCount());
                            m.setUpdatedOn(item.getUpdateOn());
                            // Metadata is assumed present unless the offline connector is working.
                            // In that case the facade is asked once per document ID within this
                            // call.
                            m.setHasMetaData(Boolean.TRUE);
                            if (CometOfflineConnector.isWorking()) {
                                if (!documentHasMetadataMap.containsKey(item.getDocumentID())) {
                                    documentHasMetadataMap.put(item.getDocumentID(), pubPlannerFacade.hasDocumentMetadata(sessionID, item.getDocumentID()));
                                }
                                m.setHasMetaData(documentHasMetadataMap.get(item.getDocumentID()));
                            }
                            // A null or zero proportion on the item is treated as missing, and the
                            // facade is then asked for the preview proportion.
                            Double proportion = 0.0;
                            if (item.getProportion() != null && !item.getProportion().equals(0.0f)) {
                                // Float.toString gives the shortest decimal for the float, so
                                // parsing that text yields the double of that decimal rather than
                                // the widened binary value; for example 1.4144893f becomes
                                // 1.4144893, not 1.414489269256592.
                                proportion = Double.parseDouble(item.getProportion() + "");
                            }
                            if (proportion.equals(0.0)) {
                                proportion = pubPlannerFacade.getPucPreviewProportion(sessionID, item.getId());
                            }
                            setModelProportion(proportion, m);
                            models.add(m);
                        }
                    } else {
                        LOGGER.error("getSpreads spreadList==null ");
                    }
                }
            } else {
                if (!publicationID.equals(documentID)) {
                    spreadList = pubPlannerFacade.getSpreads(sessionID, publicationID, documentID, recursiveLevel, 0);
                    if (spreadList != null && spreadList.length > 0) {
                        for (AMFSpeadList item : spreadList) {
                            m = new SpreadModel(item.getId(), item.getLabel());
                            m.setDescription(item.getDescription());
                            m.setDocumentID(item.getDocumentID());
                            m.setSort(item.getSort());
                            m.setDocumentName(item.getDocumentLabel());
                            m.setDocumentLabel2(item.getDocumentName2());
                            m.setPreviewType(item.getPreviewType());
                            m.setFirstPageSEQ(item.getFirstPageSEQ());
                            m.setPages(item.getPageCount());
                            m.setUpdatedOn(item.getUpdateOn());
                            m.setHasMetaData(Boolean.TRUE);
                            if (CometOfflineConnector.isWorking()) {
                                if (!documentHasMetadataMap.containsKey(item.getDocumentID())) {
                                    documentHasMetadataMap.put(item.getDocumentID(), pubPlannerFacade.hasDocumentMetadata(sessionID, item.getDocumentID()));
                                }
                                m.setHasMetaData(documentHasMetadataMap.get(item.getDocumentID()));
                            }
                            Double proportion = 0.0;
                            if (item.getProportion() != null && !item.getProportion().equals(0.0f)) {
                                proportion = Double.parseDouble(item.getProportion() + "");
                            }
                            if (proportion.equals(0.0)) {
                                proportion = pubPlannerFacade.getPucPreviewProportion(sessionID, item.getId());
                            }
                            setModelProportion(proportion, m);
                            models.add(m);
                        }
                    } else {
                        LOGGER.error("getSpreads spreadList==null ");
                    }
                } else {
                    // Spreads read here carry no document labels, so the labels are loaded from
                    // the document record.
                    PucSpread[] spreads = pubPlannerFacade.getPucSpreads(sessionID, publicationID, "");
                    if (spreads != null && spreads.length > 0) {
                        PucSpread singleSpread = spreads[0];
                        if (singleSpread != null) {
                            m = new SpreadModel(singleSpread.getId() + "", singleSpread.getLabel());
                            m.setDescription(singleSpread.getDescription());
                            m.setDocumentID(singleSpread.getDocumentId());
                            m.setSort(singleSpread.getSort());
                            m.setPreviewType(singleSpread.getPreviewType());
                            // A null start page is read as page 0. Any other non-numeric value
                            // throws NumberFormatException.
                            m.setFirstPageSEQ(Integer.parseInt(CASUtils.ifnull(singleSpread.getStartpage(), "0")));
                            m.setPages(singleSpread.getPagecount());
                            m.setUpdatedOn(singleSpread.getUpdatedby());
                            m.setHasMetaData(Boolean.TRUE);
                            if (CometOfflineConnector.isWorking()) {
                                if (!documentHasMetadataMap.containsKey(singleSpread.getDocumentId())) {
                                    documentHasMetadataMap.put(singleSpread.getDocumentId(), pubPlannerFacade.hasDocumentMetadata(sessionID, singleSpread.getDocumentId()));
                                }
                                m.setHasMetaData(documentHasMetadataMap.get(singleSpread.getDocumentId()));
                            }
                            Double proportion = 0.0;
                            if (!documentsMap.containsKey(singleSpread.getDocumentId())) {
                                PucDocument[] docs = pubPlannerFacade.getPucDocuments(sessionID, singleSpread.getDocumentId(), "", "");
                                if (docs != null && docs.length > 0) {
                                    PucDocument doc = docs[0];
                                    if (doc != null) {
                                        documentsMap.put(singleSpread.getDocumentId(), doc);
                                        m.setDocumentName(doc.getLabel());
                                        m.setDocumentLabel2(doc.getLabel2());
                                    }
                                }
                            } else {
                                PucDocument doc = documentsMap.get(singleSpread.getDocumentId());
                                if (doc != null) {
                                    m.setDocumentName(doc.getLabel());
                                    m.setDocumentLabel2(doc.getLabel2());
                                }
                            }
                            proportion = pubPlannerFacade.getPucPreviewProportion(sessionID, singleSpread.getId() + "");
                            setModelProportion(proportion, m);
                            models.add(m);
                        }
                    }
                }
            }
            Map<String, String> documentStatuses = new HashMap<String, String>();
            if (models != null && !models.isEmpty()) {
                Map<String, Vector<Note>> notesForDocumnent = new HashMap<String, Vector<Note>>();
                String personID = "";
                try {
                    WfmPerson myPerson = pubPlannerFacade.getPersonByLogin(sessionID, pubPlannerFacade.getSessionInfo(sessionID).getLogin());
                    if (myPerson != null) {
                        personID = myPerson.getId();
                    }
                } catch (ServerException ex) {
                    LOGGER.error("Error:" + ex.getMessage(), ex);
                    throw (GWTExceptionAdapter.createGWTException(ex));
                }
                for (SpreadModel model : models) {
                    if (model != null) {
                        try {
                            // Only statuses that resolve to an object are cached. A document with
                            // no status ID gets "-". A status ID that resolves to null leaves the
                            // name unset and is looked up again for the next spread.
                            WfmStatus status = statusHM.get(model.getDocumentID());
                            if (null == status) {
                                String statusOfobject = pubPlannerFacade.getStatusByObjectIdAndType(sessionID, model.getDocumentID(), "puc_document");
                                if (statusOfobject != null) {
                                    status = pubPlannerFacade.getStatusById(sessionID, statusOfobject, null);
                                    if (status != null) {
                                        model.setDocumentStatusName(status.getName());
                                        statusHM.put(model.getDocumentID(), status);
                                    }
                                } else {
                                    model.setDocumentStatusName("-");
                                }
                            } else {
                                model.setDocumentStatusName(status.getName());
                            }
                        } catch (ServerException e) {
                            LOGGER.error("Error:" + e.getMessage(), e);
                            throw (GWTExceptionAdapter.createGWTException(e));
                        }

                        if ("publication".equals(model.getPreviewType())) {
                            model.setNotesCount("0");
                            modelList.add(model);
                            continue;
                        }
                        if (!"".equals(personID)) {
                            List<ToDoModel> todoList = getDocumentTodos(sessionID, model.getDocumentID(), personID, false);
                            if (todoList != null && !todoList.isEmpty()) {
                                model.setTodoID(todoList.get(0).getId());
                            } else {
                                List<ToDoListModel> listOfToDo = getTodosByObjectID(sessionID, model.getDocumentID());
                                if (listOfToDo != null && !listOfToDo.isEmpty()) {
                                    model.setTodoID("-1");
                                }
                            }
                        }
                        Map<String, String> notesList = new HashMap<String, String>();
                        Vector<Note> allNotes = null;
                        // A cached null means an earlier note read for this document failed, so no
                        // notes are counted.
                        if (notesForDocumnent.containsKey(model.getDocumentID())) {
                            allNotes = notesForDocumnent.get(model.getDocumentID());
                        } else {
                            boolean isOpen = false;
                            boolean shouldBeClosed = false;
                            try {
                                isOpen = pubPlannerFacade.isDocumentOpenedOnServer(sessionID, model.getDocumentID());

                                allNotes = pubPlannerFacade.getNotes(sessionID, model.getDocumentID(), "");
                                
                                // The open state is read before the notes are fetched. If the
                                // document was not open then but the server or this session has it
                                // open afterwards, it is closed again so reading notes leaves it
                                // as it was.
                                if (!isOpen) {
                                    DocumentStatus docStatus = pubPlannerFacade.getDetailedDocumentStatus(sessionID, model.getDocumentID(), false);
                                    if (docStatus != null) {
                                        shouldBeClosed = docStatus.isOpenedOnServer() || docStatus.isOpenedBySession(sessionID); 
                                    }
                                }
                                
                                if (!isOpen && shouldBeClosed) {
                                    pubPlannerFacade.closeSynchronized(sessionID, model.getDocumentID());
                                    
                                }
                                
                                notesForDocumnent.put(model.getDocumentID(), allNotes);
                            } catch (ServerException e) {
                                LOGGER.error("Error:" + e.getMessage(), e);
                                throw (GWTExceptionAdapter.createGWTException(e));
                            } catch (Exception ex) {
                                LOGGER.info("Error:" + ex.getMessage(), ex);
                                model.setNotesCount("0");
                                modelList.add(model);
                                allNotes = null;
                                notesForDocumnent.put(model.getDocumentID(), allNotes);
                            }
                        }
                        if (allNotes != null && !allNotes.isEmpty()) {
                            List<String> spreadPages = new ArrayList<String>();
                            // Page numbers run from firstPageSEQ for the spread's page count. For
                            // example, firstPageSEQ 3 with 2 pages gives "3" and "4"; 0 pages
                            // gives an empty list.
                            for (int pageIndex = model.getFirstPageSEQ(); pageIndex < model.getFirstPageSEQ() + model.getPages(); pageIndex++) {
                                spreadPages.add(pageIndex + "");
                            }
                            for (int noteIndex = 0; noteIndex < allNotes.size(); noteIndex++) {
                                Note singleNote = allNotes.get(noteIndex);
                                if (singleNote != null && singleNote.getChanged() != null && singleNote.getChanged().getState() != null
                                        && "todo".equalsIgnoreCase(singleNote.getChanged().getState().trim()) && "todo".equalsIgnoreCase(singleNote.getType().trim())
                                        && singleNote.getReference() != null && singleNote.getReference().getType() != null) {
                                    // The spread is matched by comparing the note's parent spread
                                    // ID with the model's sort value as a string.
                                    if (singleNote.getParentIDs() != null && singleNote.getParentIDs().getSpread() != null && singleNote.getParentIDs().getSpread().equals(model.getSort() + "")) {
                                        notesList.put(singleNote.getId(), singleNote.getId());
                                    }
                                    // Because && binds tighter than ||, this reads as (spread
                                    // pages exist and the reference type is "pageindex") or (the
                                    // reference type is "page" and a parent page ID is present).
                                    if (spreadPages != null && !spreadPages.isEmpty() && "pageindex".equalsIgnoreCase(singleNote.getReference().getType().trim())
                                            || "page".equalsIgnoreCase(singleNote.getReference().getType().trim()) && singleNote.getParentIDs() != null
                                                    && singleNote.getParentIDs().getPage() != null) {
                                        for (String pageID : spreadPages) {
                                            if (singleNote.getParentIDs().getPage().equals(pageID)
                                                    && singleNote.getParentIDs().getSpread().equals(model.getSort() + "")) {
                                                notesList.put(singleNote.getId(), singleNote.getId());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (notesList != null && !notesList.isEmpty()) {
                            model.setNotesCount(notesList.size() + "");
                        } else {
                            model.setNotesCount("0");
                        }
                        Map<String, String> workflowStatuses = new HashMap<String, String>();
                        String currentStatus = "";
                        if (documentStatuses.containsKey(model.getDocumentID())) {
                            currentStatus = documentStatuses.get(model.getDocumentID());
                        } else {
                            // The workflow status is read with the "documentstatus" key for a
                            // "document" object, and only the first returned entry is used.
                            StatusObjectInputAMF[] listOfStatusObjectInputAMF = new StatusObjectInputAMF[1];
                            StatusObjectInputAMF statusDoc = new StatusObjectInputAMF();
                            statusDoc.setKeyname("documentstatus");
                            statusDoc.setKeynameOfObject("document");
                            statusDoc.setObjectID(model.getDocumentID());
                            listOfStatusObjectInputAMF[0] = statusDoc;
							StatusObjectlistAMF[] listOfStatusObjectAMF = pubPlannerFacade.getStatusOfObject(sessionID,
									listOfStatusObjectInputAMF);
							if (listOfStatusObjectAMF != null && listOfStatusObjectAMF.length > 0) {
								currentStatus = listOfStatusObjectAMF[0].getId();
                                documentStatuses.put(model.getDocumentID(), currentStatus);
								workflowStatuses.put(currentStatus, listOfStatusObjectAMF[0].getLabel());

                            }
                        }
                        model.setStatusID(currentStatus);
                        model.setStatusName(workflowStatuses.get(currentStatus));
                        // A non-empty filter keeps only spreads whose workflow status ID equals
                        // it. A null or empty filter keeps all spreads.
                        if (statusFilter != null && !"".equals(statusFilter)) {
                            if (statusFilter.equals(currentStatus)) {
                                modelList.add(model);
                            }
                        } else {
                            modelList.add(model);
                        }
                    }
                }
            }
            return modelList;
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw (GWTExceptionAdapter.createGWTException(e));
        }
    }

    /**
     * Inserts spreads after behindSpread and, when a page template ID is given, assigns that
     * template to every page of the new spreads.
     */
    @Override
    public boolean addSpreads(String sessionID, String documentID, int behindSpread, int numberOfSpreads, String masterpageName, String options, String pageTemplateID)
            throws GWTException {
        Boolean result = false;
        try {
            AMFPageInfo pageInfo = null;
            AMFSpreadInfo info = null;
            result = pubPlannerFacade.addSpreads(sessionID, documentID, behindSpread, numberOfSpreads, masterpageName, options);

            // The template step runs even when addSpreads returned false. The returned value is
            // still that of addSpreads.
            if (pageTemplateID != null && !"".equals(pageTemplateID)) {
                // The new spreads are taken to be numbered right after behindSpread. For example,
                // behindSpread 2 with 3 spreads visits 3, 4 and 5.
                for (int startSpread = behindSpread + 1; startSpread < behindSpread + 1 + numberOfSpreads; startSpread++) {
                    info = pubPlannerFacade.spread_getInfo(sessionID, documentID, startSpread);
                    if (info != null) {
                        AMFPageInfo[] pages = info.getPages();
                        if (pages != null && pages.length > 0) {
                            for (int pagesIndex = 0; pagesIndex < pages.length; pagesIndex++) {
                                pageInfo = pages[pagesIndex];
                                if (pageInfo != null) {
                                    // Page IDs and the template ID must be integer strings. A
                                    // NumberFormatException is not a ServerException and passes
                                    // through uncaught.
                                    pubPlannerFacade.page_setTemplateID(sessionID, documentID, Integer.parseInt(pageInfo.getId()), Integer.parseInt(pageTemplateID), 0, "");
                                }
                            }
                        }
                    }
                }
            }
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw (GWTExceptionAdapter.createGWTException(e));
        }
        return result;
    }

    /**
     * Returns the find statements whose class ID equals classID. Each one supplies its ID both as
     * a string and as a number.
     */
    @Override
    public List<PanelStatementModel> getListOfPanelStatement(String sessionID, int classID) throws GWTException {
        List<PanelStatementModel> listOfPanelStatements = new ArrayList<PanelStatementModel>();
        PanelStatementModel model = null;
        try {
            // Every element of the list is cast to AMFFindStatement, so any other element type
            // throws ClassCastException.
            List<Object> fs = pubPlannerFacade.getFindStatements(sessionID, 0, false, AMFFindStatement.class);
            if (fs != null) {
                for (int i = 0; i < fs.size(); i++) {
                    AMFFindStatement f = (AMFFindStatement) fs.get(i);
                    if (f.getClassID() == classID) {
                        model = new PanelStatementModel();
                        model.setId(f.getId() + "");
                        model.setFindStatementId(f.getId());
                        model.setName(f.getName());
                        model.setStatement(f.getStatement());
                        listOfPanelStatements.add(model);
                    }
                }
            }
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw (GWTExceptionAdapter.createGWTException(e));
        }
        return listOfPanelStatements;
    }

    /**
     * Lists each document's placeholder change count for the publication, skipping null entries.
     */
    @Override
    public List<PublicationHistoryModel> getPublicationPlaceholderHIstory(String sessionID, String publicationID, boolean onlyActive) throws GWTException {
        List<PublicationHistoryModel> result = new ArrayList<>();
        try {
            PublicationPlaceholderHistory[] res = pubPlannerFacade.getPublicationPlaceholderHIstory(sessionID, publicationID);
            if (res != null && res.length > 0) {
                for (int index = 0; index < res.length; index++) {
                    PublicationPlaceholderHistory sinHist = res[index];
                    if (sinHist != null) {
                        PublicationHistoryModel sinRes = new PublicationHistoryModel();
                        sinRes.setDocumentID(sinHist.getDocumentID());
                        sinRes.setDocumentName(sinHist.getDocumentLabel());
                        sinRes.setCount(sinHist.getChangesCount());
                        // With onlyActive, documents with a change count of 0 are left out.
                        // Otherwise every non-null entry is returned.
                        if (onlyActive) {
                            if (sinHist.getChangesCount() != 0) {
                                result.add(sinRes);
                            }
                        } else {
                            result.add(sinRes);
                        }
                    }
                }
            }
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw (GWTExceptionAdapter.createGWTException(e));
        }
        return result;
    }

}
