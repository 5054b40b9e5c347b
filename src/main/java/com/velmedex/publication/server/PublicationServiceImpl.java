package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.ProductModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.amf.input.StatusObjectInputAMF;
import com.velmedex.server.ejb.cometData.ListResult;
import com.velmedex.server.ejb.cometData.result.CometPlanningResult;
import com.velmedex.server.ejb.cometData.result.PublicationRightResult;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.indesignserver.proxy.CometOfflineConnector;
import com.velmedex.server.entities.cometStandard.PucPublication;
import com.velmedex.server.entities.cometStandard.PucPublicationximpProfile;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmStatus;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmWorkitemsxtodos;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.CASUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);

    private static final String SYSTEM_USER = "systemUser";

    private static final String SYSTEM_NAME = "systemName";

    private static final String DOCUMENT_NAME = "documentName";

    private static final String PUBLICATION_NAME = "publicationName";

    private static final String NAME = "name";

    private static final String MINUS_2 = "-2";

    private static final String PAGEINDEX = "pageindex";

    private static final String TODO = "todo";

    private static final String CENTER2 = "center";

    private static final String RIGHT2 = "right";

    private static final String LEFT2 = "left";

    private static final String FALSE = "false";

    private static final String TRUE = "true";

    private static final String STR_1 = "1";

    private static final String MINUS_1 = "-1";

    private static final String ASSIGNED = "assigned";

    private static final String MINE = "mine";

    private static final String RED = "red";

    private static final String GREEN = "green";

    private static final String YELLOW = "yellow";

    private static final String STR_0 = "0";

    private static final String EMPTY_STRING = "";

    private static final String ERROR_COLON = "Error:";

    private static final String PUBLICATION_SERVICE = "PublicationService";

    private static final String PUC_PAGE = "puc_page";
    private static final String PUC_SPREAD = "puc_spread";

    private static final String PAGE = "page";
    private static final String SPREAD = "spread";

    private static final String DOCUMENT = "document";

    private static final String DOCUMENTSTATUS = "documentstatus";

    private static final String STATUS = "status";

    private static final String PUBLICATION_WORKFLOW = "publicationWorkflow";
    private static final String PUBLICATION = "publication";
    private static final String PUC_DOCUMENT = "puc_document";
    private static final String PUC_PUBLICATION = "puc_publication";

    public static final String STATUS_TYPE_MASTERDOCUMENT = "masterdocument";
    public static final String STATUS_TYPE_DOCUMENT = "document";
    public static final String STATUS_TYPE_PUBLICATION = "publication";

    public static final String RIGHT = "right";
    public static final String LEFT = "left";
    public static final String CENTER = "center";
    public static final String UNISEX = "unisex";

    public static final String MASTERDOCUMET_STATUS_IN_PROCESS = "311";

    public static final String MASTERDOCUMET_STATUS_RELEASED = "312";

    public static final String MASTERDOCUMET_STATUS_LOCKED = "313";

    private static final String ADMIN_LOGIN_NAME = "admin";

    /**
     * serial uid
     */
    private static final long serialVersionUID = 1L;

    @EJB
    private PublishingPlannerFacadeLocal pubPlannerFacade;

    /***
     * attaches a workflow process to a publication and returns its grid model
     * with the current status
     */
    @Override
    public PubTreeGridItemModel addPublicationWithWorkflow(String sessionID, String publicationId, String processId)
            throws GWTException {

        PubTreeGridItemModel pubTreeGridItemModel = new PubTreeGridItemModel();

        try {
            WfmWorkitemsxtodos workitemTodo = pubPlannerFacade.addWfmProcessToPublication(sessionID, processId,
                    publicationId);

            pubTreeGridItemModel.setWorkitemId(workitemTodo.getWorkitemId());
            pubTreeGridItemModel.setWorkitemXTodoId(workitemTodo.getId());
            pubTreeGridItemModel.setId(publicationId);
            pubTreeGridItemModel.setStatusID(STR_0);
            pubTreeGridItemModel.setStatusName(EMPTY_STRING);
            pubTreeGridItemModel.setHasTodos(true);
            pubTreeGridItemModel.setDocumentStatusID(STR_0);
            pubTreeGridItemModel.setDocumentStatusName(EMPTY_STRING);

            PucPublication item = pubPlannerFacade.getPublicationById(sessionID, publicationId);

            pubTreeGridItemModel.setParentID(
                    item.getPublicationId() != null ? item.getPublicationId().getId() : EMPTY_STRING);
            pubTreeGridItemModel.setPublicationId(
                    item.getPublicationId() != null ? item.getPublicationId().getId() : EMPTY_STRING);
            pubTreeGridItemModel.setUpdatedBy(item.getUpdatedby());
            pubTreeGridItemModel.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(item.getUpdatedon(), true));
            pubTreeGridItemModel.setCreatedBy(item.getCreatedby());
            pubTreeGridItemModel.setCreatedOn(CASUtils.getFormattedYMDHMSDate(item.getCreatedon(), true));
            pubTreeGridItemModel.setSort(EMPTY_STRING + item.getSort());
            pubTreeGridItemModel.setSpreadIndex(0);
            pubTreeGridItemModel.setSpreadCount(0);

            String wfmStatusofobject = pubPlannerFacade.getStatusByObjectIdAndType(sessionID, publicationId,
                    PUC_PUBLICATION);

            if (wfmStatusofobject != null) {
                WfmStatus wfmStatus = pubPlannerFacade.getStatusById(sessionID, wfmStatusofobject, null);
                if (wfmStatus != null) {

                    pubTreeGridItemModel.setDocumentStatusID(wfmStatus.getId());
                    pubTreeGridItemModel.setDocumentStatusName(
                            wfmStatus.getName() != null ? wfmStatus.getName() : EMPTY_STRING);
                    pubTreeGridItemModel.setStatusID(wfmStatus.getId());
                    pubTreeGridItemModel.setStatusName(
                            wfmStatus.getName() != null ? wfmStatus.getName() : EMPTY_STRING);
                }
            }

            return pubTreeGridItemModel;

        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }
    }

    /***
     * creates models for the products of the grid
     * 
     * @param sessionID
     * @param parentType
     * @param parentID
     * @param typeNode
     * @return
     * @throws GWTException
     */
    @Override
    public List<ProductModel> getProducts(String sessionID, String parentType, String parentID, String typeNode)
            throws GWTException {

        LOGGER.trace("getProducts(sessionID=" + sessionID + ", parentType=" + parentType + ", parentID=" + parentID
                + ", TypeNode=" + typeNode + ")");

        List<ProductModel> planningModels = new ArrayList<ProductModel>();
        CometPlanningResult[] productArray;
        try {
            productArray = pubPlannerFacade.getCometPlannings(sessionID, parentType, parentID, typeNode);

            if (productArray != null && productArray.length > 0) {

                for (CometPlanningResult singleRes : productArray) {

                    ProductModel singleProduct = new ProductModel();

                    singleProduct.setId(singleRes.getId());
                    singleProduct.setCreatedby(singleRes.getCreatedby());
                    singleProduct.setCreatedon(singleRes.getCreatedon());
                    singleProduct.setDocumentId(singleRes.getDocumentId());
                    singleProduct.setLabel(singleRes.getLabel());
                    singleProduct.setPageelementId(singleRes.getPageelementId());
                    singleProduct.setPageId(singleRes.getPageId());
                    singleProduct.setPageitemId(singleRes.getPageitemId());
                    singleProduct.setPagetemplateId(singleRes.getPagetemplateId());
                    singleProduct.setPanelstatement(singleRes.getPanelstatement());
                    singleProduct.setPath(singleRes.getPath());
                    singleProduct.setRecordId(singleRes.getRecordId());
                    singleProduct.setRecordId2(singleRes.getRecordId2());
                    singleProduct.setRecordId3(singleRes.getRecordId3());
                    singleProduct.setRecordStringid(singleRes.getRecordStringid());
                    singleProduct.setSort(singleRes.getSort());
                    singleProduct.setType(singleRes.getType());
                    singleProduct.setUpdatedby(singleRes.getUpdatedby());
                    singleProduct.setUpdatedon(singleRes.getUpdatedon());

                    planningModels.add(singleProduct);

                }

            }

        } catch (ServerException ex) {           
            LOGGER.error(ERROR_COLON + ex.getMessage(), ex);
            throw GWTExceptionAdapter.createGWTException(ex);
        }

        return planningModels;
    }

    private List<PubTreeGridItemModel> getAllPublication(String sessionID) throws GWTException {

        LOGGER.trace("getAllPublication");

        List<PubTreeGridItemModel> models = new ArrayList<PubTreeGridItemModel>();
        PubTreeGridItemModel m = null;

        try {
            List<PucPublication> listOfPublication = pubPlannerFacade.getAllPublications(sessionID);

            for (PucPublication pucPublication : listOfPublication) {
                m = new PubTreeGridItemModel(pucPublication.getId(), pucPublication.getPublicationtypeId(),
                        pucPublication.getLabel());
                models.add(m);
            }

        } catch (ServerException e) {              
            LOGGER.error(ERROR_COLON + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }

        return models;

    }

    /***
     * gets the publication list for the grid
     */
    @Override
    public List<PubTreeGridItemModel> getPublicationList(String sessionID, PubTreeGridItemModel treeItemModel,
            boolean isFindStatement, int findStatementID, String filterOne, String filterTwo, String filterThree,
            String filterFour, String filter, boolean filterRecursive, Set<String> recursiveFilterValue)
            throws GWTException {

        long time = System.currentTimeMillis();
        String elementID = "0";
        String elementType = PUBLICATION;
        int panelStatementID = 150;
        int level = 0;

        List<PubTreeGridItemModel> models = new ArrayList<PubTreeGridItemModel>();

        try {
            SessionInfo session = pubPlannerFacade.getSessionInfo(sessionID);
            String likeNamePub = "";
            String likeNameDoc = "";

            if (treeItemModel == null) {

                elementID = "0";
                elementType = PUBLICATION;
                level = 0;
                panelStatementID = 150;
                likeNamePub = filter;
            } else {

                elementID = treeItemModel.getId();
                elementType = treeItemModel.getNodeType();

                level = 1;
                panelStatementID = treeItemModel.getPanelSptementID();

            }

            if (isFindStatement && level == 0) {

                panelStatementID = findStatementID;

            }
            ListResult[] list = null;
            try {

                long startGetTree = System.currentTimeMillis();
                LOGGER.info(this.getClass().getName()
                        + " getPublicationList(PubTreeGridItemModel treeItemModel getTree Start) ");
                list = pubPlannerFacade.getTree(sessionID, elementID, elementType, level, likeNameDoc, likeNamePub,
                        isFindStatement, panelStatementID, filterOne, filterTwo, filterThree, filterFour);
                LOGGER.info(
                        this.getClass().getName()
                                + " getPublicationList(PubTreeGridItemModel treeItemModel getTree Start) duration="
                                + (System.currentTimeMillis() - startGetTree) + " ms.");
            } catch (ServerException e) {
                LOGGER.info("getPublicationList(ERROR) " + e.getMessage(), e);
                throw GWTExceptionAdapter.createGWTException(e);

            }
            String personID = "";
            List<String> teamIdsList = new ArrayList<String>();

            try {
              
                personID = getPersonIdByLogin(sessionID, session.getLogin());
                teamIdsList = getTeamListByPerson(sessionID, personID);

            } catch (ServerException ex) {                
                LOGGER.error(ERROR_COLON + ex.getMessage(), ex);
                throw GWTExceptionAdapter.createGWTException(ex);
            }
            PubTreeGridItemModel m = null;
            if (list != null) {

                String connector = session.getSessionProperty("connector");
                if (connector == null) {
                    connector = "comet";
                }
                Map<String, WfmStatus> statusHM = new HashMap<String, WfmStatus>();
                for (ListResult item : list) {

                    m = new PubTreeGridItemModel(item.getId(), item.getItemType(), item.getLabel());
                    m.setForeignSystemKey(item.getForeignSystemKey());
                    m.setSpreadIndex(0);
                    m.setSpreadCount(0);
                    m.setProcessID("");
                    m.setProcessName("");
                    m.setIsIndesignMode(Boolean.TRUE);

                    if (PUBLICATION.equals(item.getItemType())) {

                        PucPublicationximpProfile[] profiles = pubPlannerFacade.getPucPublicationXImpset(sessionID, 0,
                                item.getId(), "", "", "", "", "");
                        if (profiles != null && profiles.length > 0) {

                            m.setHasImports(Boolean.TRUE);
                        }
                        if (connector != null
                                && "diamant".equalsIgnoreCase(connector)) {

                            m.setReadRight(true);
                            m.setWriteRight(true);
                            m.setDeleteRight(true);

                        } else if (!EMPTY_STRING.equals(personID)) {

                            PublicationRightResult[] publicationRights = pubPlannerFacade.getRightPub(sessionID,
                                    item.getId(), EMPTY_STRING, personID);
                            if (publicationRights != null && publicationRights.length > 0) {

                                PublicationRightResult resRight = publicationRights[0];
                                if (resRight != null) {

                                    m.setReadRight(resRight.isRead());
                                    m.setWriteRight(resRight.isWrite());
                                    m.setDeleteRight(resRight.isDelete());

                                }
                            }

                            if (teamIdsList != null && !teamIdsList.isEmpty()) {

                                for (int index = 0; index < teamIdsList.size()
                                        && (!m.getReadRight() || !m.getWriteRight() || !m.getDeleteRight()); index++) {

                                    String sinTeamID = teamIdsList.get(index);

                                    if (sinTeamID != null && !EMPTY_STRING.equals(sinTeamID)) {

                                        publicationRights = pubPlannerFacade.getRightPub(sessionID, item.getId(),
                                                sinTeamID, EMPTY_STRING);
                                        if (publicationRights != null && publicationRights.length > 0) {

                                            PublicationRightResult resRight = publicationRights[0];
                                            if (resRight != null && !m.getReadRight()) {

                                                m.setReadRight(resRight.isRead());
                                            }

                                            if (resRight != null && !m.getWriteRight()) {

                                                m.setWriteRight(resRight.isWrite());

                                            }

                                            if (resRight != null && !m.getDeleteRight()) {

                                                m.setDeleteRight(resRight.isDelete());
                                            }

                                            if (resRight != null && m.getReadRight() && m.getWriteRight()
                                                    && m.getDeleteRight()) {

                                                break;

                                            }

                                        }
                                    }

                                }
                            }
                        }

                        m.setParentID(item.getPublicationID());
                        m.setPublicationId(item.getPublicationID());
                        m.setUpdatedBy(item.getUpdatedBy());
                        m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(item.getUpdatedOn(), true));
                        m.setCreatedBy(item.getCreatedBy());
                        m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(item.getCreatedOn(), true));

                        StatusObjectInputAMF[] listOfStatusObjectInputAMF = new StatusObjectInputAMF[1];
                        StatusObjectInputAMF statusDoc = new StatusObjectInputAMF();
                        statusDoc.setKeyname(STATUS);
                        statusDoc.setKeynameOfObject(PUBLICATION);
                        statusDoc.setObjectID(item.getId());
                        listOfStatusObjectInputAMF[0] = statusDoc;

                    } else if (DOCUMENT.equals(item.getItemType())) {

                        m.setLabel2(item.getLabel2());
                        m.setParentID(item.getPublicationID());
                        m.setPublicationId(item.getPublicationID());
                        m.setAvaliable(item.getIsAvaliable());
                        m.setIsOpenByWho(item.getIsOpenByWho() != null ? item.getIsOpenByWho() : EMPTY_STRING);
                        m.setIsOpenOnDesktop(item.isOpenOnDesktop());
                        m.setIsOpenOnServer(item.isOpenOnServer());
                        m.setMasterDocumentFileName(item.getMasterDocumentFileName());
                        m.setMasterDocumentFilePath(item.getMasterDocumentFilePath());
                        m.setReadRight(treeItemModel.getReadRight());
                        m.setWriteRight(treeItemModel.getWriteRight());
                        m.setDeleteRight(treeItemModel.getDeleteRight());
                        m.setHasException(item.isHasException());
                        m.setSpreadCount(item.getSpreadCount());
                        if (CometOfflineConnector.isWorking()) {
                            m.setIsIndesignMode(CometOfflineConnector.isWorking() ? false : true);
                        }
                        m.setUpdatedBy(item.getUpdatedBy());
                        m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(item.getUpdatedOn(), true));
                        m.setCreatedBy(item.getCreatedBy());
                        m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(item.getCreatedOn(), true));
                        m.setIsForlink(item.isLink());

                    } else if (SPREAD.equals(item.getItemType())) {
                        m.setPublicationId(treeItemModel.getPublicationId());
                        m.setParentID(item.getDocumentID());
                        m.setDocumentName(treeItemModel.getName());
                        m.setDescription(item.getDescription());
                        m.setSpreadType(item.getSpreadType());
                        m.setReadRight(treeItemModel.getReadRight());
                        m.setWriteRight(treeItemModel.getWriteRight());
                        m.setDeleteRight(treeItemModel.getDeleteRight());
                        m.setAvaliable(Boolean.FALSE);
                        if (treeItemModel.getAvaliable() != null) {
                            m.setAvaliable(treeItemModel.getAvaliable());

                        }
                        m.setSpreadIndex(item.getSpreadIndex());

                    }

                    m.setHasMetaData(item.hasMetadata());

                    if ("diamant".equalsIgnoreCase(connector)) {

                        m.setHasMetaData(Boolean.TRUE);

                    }

                    m.setFileID(item.getFileID());
                    m.setFileName(item.getFileName());

                    m.setSort(item.getSort() + EMPTY_STRING);
                    m.setFilePath(item.getFilePath());
                    m.setPublicationTypeId(item.getPublicationTypeID());
                    m.setExist(item.getExist());
                    m.setPanelStatementID(item.getPanelStatementID());
                    m.setWmm(item.getWmm());
                    m.setHmm(item.getHmm());
                    m.setPages(item.getPages());
                    m.setFirstPageSeq(item.getFirstPqSeq());
                    m.setPublicationTypeLabel(item.getPublicationTypeLabel());
                    m.setUpdatedBy(item.getUpdatedBy());
                    m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(item.getUpdatedOn(), true));
                    m.setCreatedBy(item.getCreatedBy());
                    m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(item.getCreatedOn(), true));

                    try {
                        m.setNodeTypeLang(pubPlannerFacade.getTranslation(sessionID, m.getNodeType()));
                        m.setPublicationTypeLabel(
                                pubPlannerFacade.getTranslation(sessionID, m.getPublicationTypeLabel()));

                    } catch (ServerException e) {
                        
                        LOGGER.error(ERROR_COLON + e.getMessage(), e);
                        throw GWTExceptionAdapter.createGWTException(e);
                    }

                    try {

                        String objectType = getObjectType(item);

                        String statusOfobject = pubPlannerFacade.getStatusByObjectIdAndType(sessionID, item.getId(),
                                objectType);

                        if (statusOfobject != null) {
                            WfmStatus status = statusHM.get(statusOfobject);
                            if (status == null) {
                                status = pubPlannerFacade.getStatusById(sessionID, statusOfobject, null);
                                if (status != null) {
                                    statusHM.put(statusOfobject, status);
                                }
                            }
                            if (status != null) {

                                m.setStatusID(status.getId());
                                m.setStatusName(status.getName());
                                m.setDocumentStatusID(status.getId());
                                m.setDocumentStatusName(status.getName());
                            }
                        } else {
                            m.setStatusID(MINUS_1);
                            m.setStatusName("-");
                            m.setDocumentStatusID(MINUS_1);
                            m.setDocumentStatusName("-");
                        }

                    } catch (ServerException e) {                        
                        LOGGER.error(ERROR_COLON + e.getMessage(), e);
                        throw GWTExceptionAdapter.createGWTException(e);
                    }

                    if (m.getReadRight() && (!filterRecursive)
                            || (filterRecursive && recursiveFilterValue != null && recursiveFilterValue.contains(m.getId()))
                                    && m.getReadRight()) {
                        models.add(m);

                    } else if ((filterRecursive && recursiveFilterValue != null
                            && !recursiveFilterValue.contains(m.getId()) && m.getReadRight())
                            && recursiveFilterValue.contains(elementID) && recursiveFilterValue.size() == 1) {

                        models.add(m);
                    }

                }

            }

            Collections.sort(models, new Comparator<PubTreeGridItemModel>() {
                @Override
                public int compare(final PubTreeGridItemModel o1, final PubTreeGridItemModel o2) {
                    return Integer.compare(Integer.parseInt(o1.getSort()), Integer.parseInt(o2.getSort()));
                }
            });

        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }
        time = System.currentTimeMillis() - time;
        return models;

    }

    private String getObjectType(ListResult item) {

        String objectType = PUC_PUBLICATION;

        if (item.getItemType() != null && DOCUMENT.equals(item.getItemType())) {
            objectType = PUC_DOCUMENT;
        }

        if (item.getItemType() != null && SPREAD.equals(item.getItemType())) {
            objectType = PUC_SPREAD;
        }

        if (item.getItemType() != null && PAGE.equals(item.getItemType())) {
            objectType = PUC_PAGE;
        }

        return objectType;
    }

    @Override
    public String insertUpdateWfmStatusOfObject(String sessionID, HashMap<String, String> hmObjectStatuses,
            String objectType) throws GWTException {
        try {
            pubPlannerFacade.insertUpdateWfmStatusOfObject(sessionID, hmObjectStatuses, objectType, null, true);
        } catch (ServerException e) {
         
            LOGGER.error(ERROR_COLON + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }

        return STR_1;
    }

}
