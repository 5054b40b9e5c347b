package com.velmedex.publication.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.model.PlaceholderHistoryDetailModel;
import com.velmedex.publication.client.model.PlaceholderHistoryModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.amf.result.AMFPlaceholder;
import com.velmedex.server.ejb.cometData.result.DocumentListResult;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.xml.statuses.Status;
import com.velmedex.server.ejb.xml.statuses.StatusesParser;
import com.velmedex.server.entities.cometStandard.CometPlaceholderHistory;
import com.velmedex.server.entities.cometStandard.PucSpread;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.CASUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GWT RPC servlet that turns results from the publishing planner facade into client models. A
 * ServerException from the facade is logged and rethrown as a GWTException.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService{

    private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);

    @EJB
    private PublishingPlannerFacadeLocal pubPlannerFacade;

    /**
     * Builds one model per non-null placeholder. changesCount is the length of its history list,
     * or 0 when that list is null or empty.
     */
    @Override
    public List< PlaceholderHistoryModel> getPlaceholderHistory(String sessionID, String type, String nodeID, String documentID) throws GWTException {

        List< PlaceholderHistoryModel> result = new ArrayList< PlaceholderHistoryModel>();

        try {


            AMFPlaceholder[] placeholders = pubPlannerFacade.getPlaceholderHistory(sessionID, nodeID, type, documentID);

            if (placeholders != null && placeholders.length > 0) {

                PlaceholderHistoryModel sinModel = null;
                AMFPlaceholder sinPlaceholder = null;
                for (int index = 0; index < placeholders.length; index++) {

                    sinPlaceholder = placeholders[index];

                    if (sinPlaceholder != null) {

                        sinModel = new PlaceholderHistoryModel();
                        sinModel.setRelatedTo(sinPlaceholder.getType());
                        sinModel.setChangesCount(0);
                        if (sinPlaceholder.getHistoryList() != null) {


                            if (sinPlaceholder.getHistoryList().length > 0) {

                                sinModel.setChangesCount(sinPlaceholder.getHistoryList().length);

                            }

                        }

                        sinModel.setName(sinPlaceholder.getName());
                        sinModel.setPlaceholderID(sinPlaceholder.getId());

                        result.add(sinModel);

                    }

                }

            }

            return result;

        } catch (ServerException e) {

            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        } 
    }

    /**
     * Groups the placeholder's history entries by their ids and maps each entry to a detail model.
     * When onlyLast is set, one entry per group is returned.
     */
    @Override
    public List< PlaceholderHistoryDetailModel> getPlaceholderHistoryDetail(String sessionID, PlaceholderHistoryModel model, boolean onlyLast, String type, String nodeID) throws GWTException {

        List< PlaceholderHistoryDetailModel> result = new ArrayList< PlaceholderHistoryDetailModel>();

        Map< String, List<CometPlaceholderHistory>> groupRes = new HashMap< String, List<CometPlaceholderHistory>>();

        try {


            CometPlaceholderHistory[] res = null;
            if ("spread".equals(type)) {

                // nodeID goes in a different argument position for "spread" than for "document".
                // Any other type leaves res null and the result empty. The placeholder ID must be
                // a decimal integer string for parseInt.
                res = pubPlannerFacade.getCometPlaceholderHistory(sessionID, "", "", Integer.parseInt(model.getPlaceholderID()), null, null, null, "", "", nodeID, "", "", "", "", "", "", "", "", "0");
            } else if ("document".equals(type)) {

                res = pubPlannerFacade.getCometPlaceholderHistory(sessionID, "", "", Integer.parseInt(model.getPlaceholderID()), null, null, null, "", nodeID, "", "", "", "", "", "", "", "", "0");
            }
            if (res != null && res.length > 0) {

                CometPlaceholderHistory sinDetail = null;
                List<CometPlaceholderHistory> groupList = null;
                String key = "";


                for (int detailIndex = 0; detailIndex < res.length; detailIndex++) {

                    sinDetail = res[detailIndex];

                    if (sinDetail != null) {

                        // Entries that share id1, id2, id3, stringId, spreadId and pageId fall
                        // into the same group. The values are joined with no separator.
                        key = sinDetail.getId1() + "" + sinDetail.getId2() + "" + sinDetail.getId3() + "" + sinDetail.getStringId() + "" + sinDetail.getSpreadId() + "" + sinDetail.getPageId();

                        if (groupRes.containsKey(key)) {

                            groupList = groupRes.get(key);
                            if (groupList == null || groupList.isEmpty()) {

                                groupList = new ArrayList< CometPlaceholderHistory>();

                            }

                            groupList.add(sinDetail);

                            groupRes.put(key, groupList);

                        } else {

                            groupList = new ArrayList< CometPlaceholderHistory>();
                            groupList.add(sinDetail);

                            groupRes.put(key, groupList);

                        }

                    }

                }

                if (groupRes != null && !groupRes.isEmpty()) {

                    // HashMap gives no order, so groups come out in an unspecified order. Entries
                    // keep the facade's order only within a group.
                    Collection< List<CometPlaceholderHistory>> collRes = groupRes.values();

                    if (collRes != null && !collRes.isEmpty()) {

                        List<CometPlaceholderHistory> sinSubRes = null;
                        Iterator< List<CometPlaceholderHistory>> groupIt = collRes.iterator();
                        PlaceholderHistoryDetailModel detailModel = null;

                        int index = 0;
                        while (groupIt.hasNext()) {

                            sinSubRes = groupIt.next();

                            if (sinSubRes != null && !sinSubRes.isEmpty()) {

                                index = 0;
                                WfmPerson personCreatedBy = null;
                                Iterator< CometPlaceholderHistory> subIt = sinSubRes.iterator();
                                while (subIt.hasNext()) {

                                    sinDetail = subIt.next();

                                    if (sinDetail != null) {

                                        detailModel = new PlaceholderHistoryDetailModel();
                                        // The person lookup runs once per history entry. When no
                                        // person is found, the raw login is shown instead of a
                                        // name.
                                        personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, sinDetail.getCreatedBy());
                                        detailModel.setPersonCreatedBy(null != personCreatedBy ? personCreatedBy.getName() : sinDetail.getCreatedBy());
                                        detailModel.setCreatedBy(sinDetail.getCreatedBy());
                                        detailModel.setCreatedOn(CASUtils.getFormattedYMDHMSDate(sinDetail.getCreatedOn(), false));
                                        detailModel.setDocumentId(sinDetail.getDocumentId());
                                        detailModel.setElementId(sinDetail.getElementId());
                                        detailModel.setGroupId(sinDetail.getGroupId());
                                        detailModel.setId(sinDetail.getId());
                                        detailModel.setId1(sinDetail.getId1());
                                        detailModel.setId2(sinDetail.getId2());
                                        detailModel.setId3(sinDetail.getId3());
                                        detailModel.setNewValue(sinDetail.getNewValue());
                                        detailModel.setOldValue(sinDetail.getOldValue());
                                        detailModel.setPageId(sinDetail.getPageId());
                                        detailModel.setPlaceholderId(sinDetail.getPlaceholderId());
                                        detailModel.setRestoredId(sinDetail.getRestoredId());
                                        detailModel.setSpreadId(sinDetail.getSpreadId());
                                        detailModel.setStringId(sinDetail.getStringId());

                                        // with onlyLast, only the first entry of each group is taken
                                        if ((onlyLast && index == 0) || !onlyLast) {

                                            result.add(detailModel);

                                        }

                                    }

                                    index++;

                                }

                            }

                        }

                    }

                }

            }

            return result;

        } catch (ServerException e) {

            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        } 
    }

    @Override
    public Boolean deletePlaceholderHistory(String sessionID, List<PlaceholderHistoryModel> models, String documentID, String spreadID) throws GWTException {

        // Only the outcome of the last delete call is returned. A null or empty model list returns
        // true without calling the facade.
        Boolean result = new Boolean(true);

        try {

            if (models != null && !models.isEmpty()) {

                for (PlaceholderHistoryModel sinModel : models) {

                    if (sinModel != null) {


                        // Each placeholder ID must parse as an integer. Each model gets its own
                        // delete call scoped to documentID and spreadID.
                        result = pubPlannerFacade.deleteCometPlaceholderHistory(sessionID, "", "", Integer.parseInt(sinModel.getPlaceholderID()), null, null, null, "", documentID, spreadID, "", "", "", "", "");

                    }

                }

            }

            return result;

        } catch (ServerException e) {

            LOGGER.error("Error:" + e.getMessage(), e);
            result = false;
            throw GWTExceptionAdapter.createGWTException(e);
        } 
    }

    /**
     * Links the given master documents to the publication. It returns true on success, because
     * failures always throw.
     */
    @Override
    public Boolean addMasterDocumentToPublication(String sessionID, String publicationID, List<String> listMasterDocId, boolean linkWithSubPublication) throws GWTException {

        Boolean result = true;
        LOGGER.trace("addMasterDocumentToPublication()" + publicationID);

        try {

            pubPlannerFacade.addMasterDocumentToPublication(sessionID, publicationID, listMasterDocId, linkWithSubPublication, true, null, false);

            LOGGER.info("addMasterDocumentToPublication()");
            return result;

        } catch (Exception e) {

            LOGGER.error("Error:" + e.getMessage(), e);
            result = false;
            throw GWTExceptionAdapter.createGWTException(-1,"PublicationService", e);
        }
    }

    @Override
    public Boolean addPublicationToMasterDocument(String sessionID, String masterDocumentID, List<String> listPublicationId) throws GWTException {

        Boolean result = true;
        try {

            pubPlannerFacade.addPublicationToMasterDocument(sessionID, masterDocumentID, listPublicationId, true, null, false);

            return result;

        } catch (Exception e) {

            LOGGER.error("Error:" + e.getMessage(), e);
            result = false;
            throw GWTExceptionAdapter.createGWTException(-1,"PublicationService", e);

        } 
    }

    /**
     * Lists the publications linked to a master document, one tree-grid item per result.
     */
    @Override
    public List< PubTreeGridItemModel> getPublicationsByMasterDocumentId(String sessionID, String masterDocumentId) throws GWTException {

        LOGGER.trace("getPublicationsByMasterDocumentId() masterDocumentId:" + masterDocumentId);
        List< PubTreeGridItemModel> models = new ArrayList< PubTreeGridItemModel>();

        try {


            List<DocumentListResult> stylesResult = pubPlannerFacade.getPublicationsByMasterDocument(sessionID, masterDocumentId);
            for (DocumentListResult doc : stylesResult) {

                PubTreeGridItemModel model = new PubTreeGridItemModel();
                model.setId(doc.getId());
                model.setName(doc.getLabel());

                model.setCreatedBy(CASUtils.getFormattedYMDHMSDate(doc.getCreatedBy(), false));
                model.setCreatedOn(CASUtils.getFormattedYMDHMSDate(doc.getCreatedOn(), false));
                model.setUpdatedBy(CASUtils.getFormattedYMDHMSDate(doc.getUpdatedBy(), false));
                model.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(doc.getUpdatedOn(), false));
                model.setStatusName(doc.getStatusName());
                model.setStatusID(doc.getStatusId());

                models.add(model);
            }

            return models;

        } catch (ServerException e) {

            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        } 
    }

    /**
     * Lists the non-deleted master documents of a publication, with status, preview sizing and
     * page count filled in. The result is then filtered by the locked and in-progress flags.
     */
    @Override
    public List< DocumentModel> getMasterDocumentByPublicationID(String sessionID, String publicationId, boolean addLocked, boolean addInProgress, boolean forGrid, String lang) throws GWTException {

        LOGGER.trace("getMasterDocumentByPublicationID() publicationId:" + publicationId);
        List< DocumentModel> models = new ArrayList< DocumentModel>();

        boolean isLocked = false, isInProgress = false;

        try {

            List<DocumentListResult> stylesResult = pubPlannerFacade.getMasterDocumentByPublicationID(sessionID, publicationId);
            WfmPerson personCreatedBy = null;
            WfmPerson personUpdatedBy = null;
            DocumentModel model = null;
            File file = null;
            Map< String, Integer> visHash = new HashMap< String, Integer>();
            for (DocumentListResult doc : stylesResult) {

                // Only documents whose deleted flag is 0 are turned into models.
                if (doc.getDeleted().intValue() == 0) {

                    personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, doc.getCreatedBy());
                    personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID, doc.getUpdatedBy());
                    model = new DocumentModel();
                    model.setId(doc.getId());
                    model.setLabel(doc.getLabel());
                    model.setFilePath(doc.getFilePath());
                    model.setFileName(doc.getFileName());
                    model.setLabel2(doc.getLabel2());
                    model.setCreatedBy(doc.getCreatedBy());
                    model.setCreatedOn(CASUtils.getFormattedYMDHMSDate(doc.getCreatedOn(), false));
                    model.setUpdatedBy(doc.getUpdatedBy());
                    model.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(doc.getUpdatedOn(), false));

                    model.setPersonCreatedBy(null != personCreatedBy ? personCreatedBy.getName() : doc.getCreatedBy());
                    model.setPersonUpatedBy(null != personUpdatedBy ? personUpdatedBy.getName() : doc.getUpdatedBy());
                    model.setStatusName(doc.getStatusName());
                    model.setStatusId(doc.getStatusId());

                    file = new File(model.getFilePath() + "/" + model.getFileName());


                    SessionInfo sessionInfo = pubPlannerFacade.getSessionInfo(sessionID);

                    // The status shown depends on a file at filePath + "/" + fileName that exists
                    // and has a non-zero length. Otherwise the document is marked "-2".
                    if (file.exists() && file.length() != 0) {

                        Status status = StatusesParser.getStatusByID(doc.getStatusId());
                        if (status != null) {

                            if (sessionInfo != null) {

                                // If lang is non-empty, the localized name is looked up under the
                                // lower-cased lang key. An empty lang, or no session info, falls
                                // back to the default name.
                                if (!"".equals(lang)) {

                                    model.setStatusName(StatusesParser.getStatusByID(status.getId()).getLangNames().get(lang.toLowerCase()));

                                } else {

                                    model.setStatusName(status.getDefaultName());

                                }

                            } else {

                                model.setStatusName(status.getDefaultName());

                            }

                        } else {

                            // A status ID the parser does not know is shown as "-1" with name "-".
                            model.setStatusId("-1");
                            model.setStatusName("-");

                        }

                    } else {

                        // missing or empty document file
                        model.setStatusId("-2");

                        Status status = StatusesParser.getStatusByID("-2");
                        if (sessionInfo != null) {

                            if (!"".equals(lang)) {

                                model.setStatusName(StatusesParser.getStatusByID(status.getId()).getLangNames().get(lang.toLowerCase()));

                            } else {

                                model.setStatusName(status.getDefaultName());

                            }

                        } else {

                            model.setStatusName(status.getDefaultName());

                        }

                    }

                    PucSpread[] spreadList = pubPlannerFacade.getPucSpreads(sessionID, "", doc.getId());

                    // The list height is used unless forGrid is set, in which case the grid height
                    // replaces it. All preview widths below are derived from this value.
                    int height = pubPlannerFacade.getHeightOfPreviewInLists(sessionID);
                    if (forGrid) {

                        height = pubPlannerFacade.getHeightOfPreviewInGrids(sessionID);

                    }
                    if (spreadList != null && spreadList.length > 0) {

                        // Only the first spread drives the preview fields.
                        PucSpread spread = spreadList[0];
                        if (spread != null) {

                            model.setPreviewType(spread.getPreviewType());
                            model.setImgWidth(spread.getWidthPt() + "");
                            model.setImgHeight(spread.getHeightPt() + "");

                            model.setPreviewSpreadID(spread.getSort() + "");
                            model.setPages(spread.getPagecount() + "");
                            model.setPrevHeight(height + "");

                            if ("center".equalsIgnoreCase(spread.getPreviewType()) || "unisex".equalsIgnoreCase(spread.getPreviewType())) {

                                // Center and unisex previews are two pages wide. With height 100,
                                // imageWidth is "140.0" and neither side is offset. The widths are
                                // built from doubles, so the strings carry a ".0".
                                model.setImageWidth(height * 1.4 + "");
                                model.setPreviewType("center");
                                model.setLeftWidth("0");
                                model.setRightWidth("0");
                                



                            } else if ("left".equalsIgnoreCase(spread.getPreviewType())) {

                                // A single left page is 0.7 × height wide, for example "70.0" for
                                // height 100. The same width goes on the right side so the page
                                // sits on the left.
                                model.setImageWidth(height * 0.7 + "");
                                model.setLeftWidth("0");
                                model.setRightWidth(height * 0.7 + "");
                               


                            } else if ("right".equalsIgnoreCase(spread.getPreviewType())) {

                                // This mirrors the left-page case: the 0.7 × height offset goes on
                                // the left so the page sits on the right.
                                model.setImageWidth(height * 0.7 + "");
                                model.setLeftWidth(height * 0.7 + "");
                                model.setRightWidth("0");
                                

                            }

                        } else {

                            model.setPreviewSpreadID("0");
                            model.setPrevHeight(height + "");
                            model.setPages("2");

                            model.setImageWidth(height * 1.4 + "");
                            model.setLeftWidth("0");
                            model.setRightWidth("0");
                            model.setPreviewType("center");
                            // Template width is whatever is left of 370 after the preview. For
                            // height 100 that is 370 - 140 = "230.0". It is set only when there is
                            // no usable spread.
                            model.setTemplateWidth((370) - (height * 1.4) + "");

                        }

                    } else {

                        model.setPreviewSpreadID("0");
                        model.setPrevHeight(height + "");
                        model.setPages("2");
                        model.setImageWidth(height * 1.4 + "");
                        model.setLeftWidth("0");
                        model.setRightWidth("0");
                        model.setPreviewType("center");
                        model.setTemplateWidth((370) - (height * 1.4) + "");

                    }

                    // This overwrites the page count taken from the spread or the "2" default, so
                    // the document page count always wins.
                    model.setPages(pubPlannerFacade.getDocumentPageCount(sessionID, doc.getId()) + "");

                    String statusId = "0";
                    statusId = doc.getStatusId() != null ? doc.getStatusId() : "0";

                    // statusId 313 sets isLocked and 311 sets isInProgress. Both flags are
                    // recomputed for each document, and a null status counts as "0", so neither is
                    // set.
                    if ("313".equals(statusId)) {

                        isLocked = true;

                    } else {

                        isLocked = false;

                    }

                    if ("311".equals(statusId)) {

                        isInProgress = true;

                    } else {

                        isInProgress = false;

                    }

                    if (!forGrid) {

                        // make duplicate visible labels distinct by appending spaces
                        if (visHash.containsKey(model.getVisibleLabel())) {

                            Integer count = visHash.get(model.getVisibleLabel());
                            String emptySpace = "";
                            for (int i = 0; i < count; i++) {

                                emptySpace += " ";
                            }
                            visHash.put(model.getVisibleLabel(), count = count.intValue() + 1);
                            model.setLabel2(model.getVisibleLabel() + emptySpace);

                        } else {

                            visHash.put(model.getVisibleLabel(), 1);
                        }
                    }
                    // Documents whose file is missing or empty (status "-2") are never returned,
                    // whatever addLocked and addInProgress say. Their labels have still been
                    // counted in visHash, so a later duplicate can get an extra space.
                    if (!"-2".equals(model.getStatusId())) {

                        if (addLocked && addInProgress) {

                            models.add(model);

                        } else if (!addLocked && !addInProgress && (!isLocked && !isInProgress)) {

                            models.add(model);
                        }

                        // This condition holds only when exactly one flag is set, and the branch
                        // above needs both flags equal, so a model is never added twice. With both
                        // flags set, every document is kept. With neither, documents that are
                        // locked or in progress are dropped. With only addInProgress, locked ones
                        // are dropped. With only addLocked, in-progress ones are dropped.
                        if ((!addLocked && addInProgress && !isLocked) || (addLocked && !addInProgress && !isInProgress)) {

                            models.add(model);

                        }
                    }


                }
            }
            return models;

        } catch (ServerException e) {

            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        } 

    }

    /**
     * Returns all publications except those already linked to the master document, comparing by
     * ID.
     */
    @Override
    public List< PubTreeGridItemModel> getNotLinkedPublicationForMasterDocument(String sessionID, String masterDocumentId) throws GWTException {
        LOGGER.trace("getNotLinkedPublicationForMasterDocument() " + masterDocumentId);
        try {
            List< PubTreeGridItemModel> models = new ArrayList< PubTreeGridItemModel>();

            models = getAllPublication(sessionID);
            List< PubTreeGridItemModel> modelPubication4Master = getPublicationsByMasterDocumentId(sessionID, masterDocumentId);
            for (PubTreeGridItemModel pub4Master : modelPubication4Master) {

                // Walking backwards keeps later indexes valid after a removal. Every publication
                // whose ID matches a linked one is removed, duplicates included.
                for (int index = models.size() - 1; index >= 0; index--) {

                    PubTreeGridItemModel am = models.get(index);
                    if (am.getId().equals(pub4Master.getId())) {

                        models.remove(index);
                    }

                }

            }

            return models;

        } catch (Exception e) {

            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1,"PublicationService", e);
        } 
    }
}
