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
import com.velmedex.report.server.CASUtils;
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
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.model.InheritModel;
import com.velmedex.publication.client.model.PublicationTypeModel;
import com.velmedex.server.ejb.cometData.result.SimpleDuplicateResult;
import com.velmedex.server.ejb.document.DocumentInfo;
import com.velmedex.server.ejb.document.DocumentStatus;
import com.velmedex.server.ejb.xml.statuses.Status;
import com.velmedex.server.ejb.xml.statuses.StatusesParser;
import com.velmedex.server.entities.AdmDocument;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucFile;
import com.velmedex.server.entities.cometStandard.PucPublicationtype;
import com.velmedex.server.entities.cometStandard.PucSpread;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.exception.DocumentLockedException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import com.velmedex.cas.server.standarddb.TaskResult;
import com.velmedex.publication.client.model.ToDoModel;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.ToDoListModel;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.server.entities.cometStandard.report.result.CockpitTodoResult;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmAction;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTeamxperson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTodo;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmWorkitem;
import java.util.Date;
import java.util.Iterator;
import com.velmedex.publication.client.model.DocumentCockpitModel;
import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.publication.client.model.NoteModel;
import com.velmedex.server.ejb.amf.result.StatusObjectlistAMF;
import com.velmedex.server.ejb.xml.note.Comment;
import com.velmedex.server.ejb.xml.note.Note;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTeam;
import java.util.Collection;
import com.priint.pubserver.comet3.entity.Action;
import com.priint.pubserver.comet3.entity.Actions;
import com.velmedex.publication.client.model.ActionModel;
import com.velmedex.publication.client.model.CheckInDocModel;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.stream.Collectors;
import com.velmedex.publication.client.model.SpreadModel;
import com.velmedex.server.ejb.amf.result.AMFSpeadList;
import com.velmedex.publication.client.model.PanelStatementModel;
import com.velmedex.publication.client.model.PublicationHistoryModel;
import com.velmedex.server.ejb.amf.result.AMFFindStatement;
import com.velmedex.server.ejb.amf.result.AMFPageInfo;
import com.velmedex.server.ejb.amf.result.AMFSpreadInfo;
import com.velmedex.server.ejb.amf.result.PublicationPlaceholderHistory;
import com.velmedex.publication.client.model.PlaceholderHistoryDetailModel;
import com.velmedex.publication.client.model.PlaceholderHistoryModel;
import com.velmedex.server.ejb.amf.result.AMFPlaceholder;
import com.velmedex.server.ejb.cometData.result.DocumentListResult;
import com.velmedex.server.entities.cometStandard.CometPlaceholderHistory;
import com.velmedex.publication.client.model.LibraryAssetModel;
import com.velmedex.publication.client.model.LibraryModel;
import com.velmedex.publication.client.model.SimplePubModel;
import com.velmedex.server.ejb.cometData.result.SimplePublicationResult;
import com.velmedex.server.entities.cometStandard.PucPublicationxlibrary;
import com.google.gwt.user.server.Base64Utils;
import com.velmedex.publication.client.model.ProductTreeModel;
import com.velmedex.publication.client.model.TemplateModel;
import com.velmedex.report.client.model.DeletedPubModel;
import com.velmedex.server.ejb.amf.result.AMFProductTreeElement;
import com.velmedex.server.ejb.amf.result.AMFTemplate;
import com.velmedex.server.ejb.cometData.result.DeletedPublicationResult;
import com.velmedex.server.entities.cometStandard.PucPublicationxtemplate;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import com.velmedex.publication.client.model.FindStatementModel;
import com.velmedex.publication.client.model.SimpleModel;
import com.velmedex.report.client.model.AccessModel;
import com.velmedex.server.entities.Serveruser;
import com.velmedex.server.entities.cometStandard.CometProductSelection;
import com.velmedex.publication.client.model.LanguageModel;
import com.velmedex.publication.client.model.LanguageXDocumentModel;
import com.velmedex.publication.client.model.PageTemplateModel;
import com.velmedex.server.ejb.amf.input.PageTemplateAMF;
import com.velmedex.server.entities.cometStandard.Languages;
import com.velmedex.server.entities.cometStandard.PucDocumentXLanguage;
import com.velmedex.server.entities.cometStandard.PucPublicationxpagetemplate;
import com.velmedex.publication.client.model.ExtendSimpleModel;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmProcess;
import com.velmedex.publication.client.model.LibraryAssetXdocumentModel;
import com.velmedex.publication.client.model.ParamModel;
import com.velmedex.publication.client.model.PucParamDropdownModel;
import com.velmedex.publication.client.model.PucParamDropdownValueModel;
import com.velmedex.server.entities.cometStandard.PucParam;
import com.velmedex.server.entities.cometStandard.PucParamDropdown;
import com.velmedex.server.entities.cometStandard.PucParamDropdownValue;
import com.velmedex.publication.client.model.ParamXPubTypeModel;
import com.velmedex.publication.client.model.PublicationTypeXParamModel;
import com.velmedex.publication.client.model.PucParamDdLanguageValueModel;
import com.velmedex.server.entities.cometStandard.PucParamDdLanguageValue;
import com.velmedex.server.entities.cometStandard.PucPublicationParam;
import com.velmedex.server.entities.cometStandard.PucPublicationtypexparam;
import com.velmedex.publication.client.model.CometCoutryModel;
import com.velmedex.publication.client.model.CometLanguageModel;
import com.velmedex.publication.client.model.ParamForDocModel;
import com.velmedex.publication.client.model.ParamForPubModel;
import com.velmedex.publication.client.model.PucDocumentParamModel;
import com.velmedex.publication.client.model.PucPublicationParamModel;
import com.velmedex.server.entities.cometStandard.PucDocumentParam;
import java.util.Locale;
import com.velmedex.publication.client.model.PucFindAndReplaceModel;
import com.velmedex.publication.client.model.PucFindAndReplaceSetModel;
import com.velmedex.publication.client.model.PucFindAndReplaceValueModel;
import com.velmedex.publication.client.model.PucFindAndReplaceXsetModel;
import com.velmedex.server.entities.cometStandard.PucFindandreplace;
import com.velmedex.server.entities.cometStandard.PucFindandreplaceSet;
import com.velmedex.server.entities.cometStandard.PucFindandreplaceValues;
import com.velmedex.server.entities.cometStandard.PucFindandreplacexset;
import com.velmedex.publication.client.model.ProfileModel;
import com.velmedex.publication.client.model.PucFrSetXPublicationModel;
import com.velmedex.server.entities.cometStandard.PucFrSetxpublication;
import com.velmedex.server.entities.stagingarea.result.ImpProfileResult;
import com.velmedex.publication.client.model.ErrorMessageModel;
import com.velmedex.publication.client.model.NoteDetailModel;
import com.velmedex.server.entities.cometStandard.ErrorMessage;
import com.velmedex.server.entities.stagingarea.result.FiltersResult;
import com.velmedex.publication.client.model.PublicationSimpleModel;
import com.velmedex.server.timer.ServerJobResult;
import com.velmedex.cas.server.Constants;
import com.velmedex.publication.client.model.DetailSearchDocumentsFilter;
import com.velmedex.publication.client.model.DocumentModelWithParam;
import com.velmedex.report.client.model.StatusModel;
import com.priint.pubserver.cometserver.businessrulesmanager.result.BusinessRuleResult;
import com.priint.pubserver.plugin.PluginMethod;
import com.velmedex.publication.client.model.BusinessRuleResultModel;
import com.velmedex.publication.client.model.BusinessRulesModel;
import com.velmedex.publication.client.model.GuiParameterModel;
import com.velmedex.publication.client.model.GuiParametersMethodModel;
import com.velmedex.publication.client.model.MassErrorModel;
import com.velmedex.server.ejb.amf.result.AMFBusinessRule;
import com.velmedex.server.ejb.amf.result.AMFBusinessRulesResults;
import com.velmedex.server.ejb.cometData.result.ChangeStatus;
import com.velmedex.server.entities.results.GuiParameter;
import com.velmedex.server.entities.results.GuiParameterComboBoxItem;
import com.velmedex.publication.client.model.MasterPageXDocumentModel;
import com.velmedex.publication.client.model.PreDuplicateDocumentModel;
import com.velmedex.server.entities.cometStandard.MasterPageXDocument;
import com.velmedex.server.entities.cometStandard.report.result.DuplicateResult;
import com.velmedex.publication.client.model.DownloadModel;
import com.velmedex.publication.client.model.SimpleWorkflowModel;
import com.velmedex.server.timer.jobs.SelectionInfo;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import com.velmedex.publication.client.model.DeletedParamModel;
import com.velmedex.publication.client.model.ExtSimplePubModel;
import com.velmedex.publication.client.model.PublicationTreeSelectionModel;
import com.velmedex.server.ejb.mail.MailLocal;
import com.velmedex.server.entities.cometStandard.report.result.PublicationTreeSelection;
import com.velmedex.server.ejb.cometData.DetailSearchDocumentFilter;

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

  @Override
  public String updatePucDocument(String sessionID, String documentId,
                                  String label, String sort, String statusId, String label2,
                                  String description) throws GWTException {
      try {
        // A sort value that is null or not an integer becomes null instead of failing the update.
        Integer iSort = null;
        try {
          iSort = Integer.parseInt(sort);
        } catch (Exception e) {
          LOGGER.info("Error:" + e.getMessage(), e);
          iSort = null;
        }
        pubPlannerFacade.editDocument(sessionID, documentId, iSort, label,
          statusId, true, label2);
        SessionInfo session = SessionInfo.requireNormalSession(sessionID, "PublicationServiceImpl");
        // The description is written in a separate update through the entity manager of the
        // session's data set.
        pubPlannerFacade.updatePucDocument(sessionID, documentId,
          "description", description, pubPlannerFacade
              .getEntityManager(sessionID, session.getDataSetName()));
        // "1" is returned on success. Failures reach the client as GWTException.
        return "1";
    } catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
  }

  @Override
  public String insertUpdatePucPublication(String sessionID, String id,
      String label, String description, String foreignsystemkey,
      String publicationtypeId, String projectId, Integer sort,
      int active, int deleted, String documentId, String publicationID, InheritModel inherits)
      throws GWTException {

    String retValue = "";
    try {
      // A null inherits means nothing is inherited. The final argument is true in both calls.
      if (inherits != null) {
        retValue = pubPlannerFacade.insertUpdatePucPublication(sessionID, id,
            label, description, foreignsystemkey, publicationtypeId, projectId,
            sort, active, deleted, documentId, publicationID, inherits.getRight(), inherits.getMasterDocument(),
            inherits.getLibrary(), inherits.getTemplates(), inherits.getPageTemplates(), inherits.getSearchNReplace(), inherits.getImpProfile(), true);
      } else {
        retValue = pubPlannerFacade.insertUpdatePucPublication(sessionID, id,
                label, description, foreignsystemkey, publicationtypeId, projectId,
                sort, active, deleted, documentId, publicationID, false, false, false,
                false, false, false, false, true);
      }
    } catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      retValue = "-1";
      throw GWTExceptionAdapter.createGWTException(e);
    }
    return retValue;
  }

  @Override
  public List<DocumentModel> getPucMasterDocuments(String sessionID,
      Boolean withDeleted, String likeName, String lang)
      throws GWTException {
    List<DocumentModel> models = new ArrayList<DocumentModel>();
    DocumentModel m = null;
    PucDocument[] docList = null;
    try {
      // A null or empty likeName lists all master documents instead of filtering by name.
      if (likeName != null && !"".equals(likeName)) {
        docList = pubPlannerFacade.findPucMasterDocuments(sessionID, likeName);
      } else {
        docList = pubPlannerFacade.getPucMasterDocuments(sessionID);
      }
      if (docList != null) {
        for (PucDocument item : docList) {
          // Non-deleted documents are always included. withDeleted is read only for deleted ones.
          if ((item.getDeleted() == 0) || withDeleted) {
            m = new DocumentModel(item.getId(), item.getLabel());
            m.setDescription(item.getDescription());
            WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, item.getCreatedby());
            WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID,item.getUpdatedby());
            m.setCreatedBy(item.getCreatedby());
            // Falls back to the raw login when no person matches it.
            m.setPersonCreatedBy(null != personCreatedBy ? personCreatedBy.getName(): item.getCreatedby());
            m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(item.getCreatedon(), false));
            m.setUpdatedBy(item.getUpdatedby());
            m.setPersonUpatedBy(null != personUpdatedBy ? personUpdatedBy.getName(): item.getUpdatedby());
            m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(item.getUpdatedon(), false));
            try {
              // Only the first file of the document supplies file id, name and path.
              PucFile[] fileList = pubPlannerFacade.getPucFiles(sessionID, "", "", item.getId());
              if (fileList != null && fileList.length > 0) {
                m.setFileId(CASUtils.ifnull(fileList[0].getId(), ""));
                  m.setFileName(CASUtils.ifnull(fileList[0].getFilename(), ""));
                  m.setFilePath(CASUtils.ifnull(fileList[0].getFilepath(), ""));
              }
            } catch (ServerException e) {
              LOGGER.error("Error:" + e.getMessage(), e);
              throw GWTExceptionAdapter.createGWTException(e);
            } catch (Exception e) {
              LOGGER.error("getPucMasterDocuments() error"+e.getMessage(),e);
            }
            try {
              SessionInfo sessionInfo = pubPlannerFacade.getSessionInfo(sessionID);
              File file = new File(m.getFilePath() + "/" + m.getFileName());
              // A missing or empty file gives status "-2" whatever status is stored for the
              // document. The stored status is read only when the file has content.
              if (file.exists() && file.length() != 0L) {
                String statusOfobject = pubPlannerFacade.getStatusByObjectIdAndType(sessionID, item.getId(), "puc_document");
                if (statusOfobject != null) {
                  Status status = StatusesParser.getStatusByID(statusOfobject);
                  if (status != null) {
                    m.setStatusId(status.getId());
                    // Status names are looked up by the lower-cased language code. An empty lang
                    // uses the status's default name instead.
                    if (sessionInfo != null && !"".equals(lang)) {
                      m.setStatusName(StatusesParser.getStatusByID(status.getId()).getLangNames().get(lang.toLowerCase()));
                    } else {
                      m.setStatusName(status.getDefaultName());
                    }
                  } else {
                    // "-1" with name "-" marks a document whose stored status is absent or not
                    // found among the known statuses.
                    m.setStatusId("-1");
                    m.setStatusName("-");
                  }
                } else {
                  m.setStatusId("-1");
                  m.setStatusName("-");
                }
              } else {
                m.setStatusId("-2");
                Status status = StatusesParser.getStatusByID("-2");
                if (!"".equals(lang)) {
                  m.setStatusName(StatusesParser.getStatusByID(status.getId()).getLangNames().get(lang.toLowerCase()));
                } else {
                  m.setStatusName(status.getDefaultName());
                }
              }
            } catch (ServerException e) {
              LOGGER.error("Error:" + e.getMessage(), e);
              throw GWTExceptionAdapter.createGWTException(e);
            }
            m.setLabel2(item.getLabel2());
            PucSpread[] spreadList = pubPlannerFacade.getPucSpreads(sessionID, "", item.getId());
            if (spreadList != null && spreadList.length > 0) {
              PucSpread spread = spreadList[0];
              if (spread != null) {
                m.setPreviewType(spread.getPreviewType());
                m.setImgWidth(spread.getWidthPt() + "");
                m.setImgHeight(spread.getHeightPt() + "");
                m.setPreviewSpreadID(spread.getSort() + "");
                m.setPrevHeight(pubPlannerFacade.getHeightOfPreviewInGrids(sessionID) + "");
                m.setPages(spread.getPagecount() + "");
                // Example: with a grid preview height of 100, a "center" or "unisex" spread gets
                // image width "140.0" and zero side widths. "left" and "right" get "70.0" for the
                // image and "70.0" for the blank facing side. The values are doubles turned into
                // strings, so they keep the ".0".
                if ("center".equalsIgnoreCase(spread.getPreviewType()) || "unisex".equalsIgnoreCase(spread.getPreviewType())) {
                  m.setImageWidth(pubPlannerFacade.getHeightOfPreviewInGrids(sessionID) * 1.4 + "");
                  // "unisex" is sent to the client as "center".
                  m.setPreviewType("center");
                  m.setLeftWidth("0");
                  m.setRightWidth("0");
                } else if ("left".equalsIgnoreCase(spread.getPreviewType())) {
                  m.setImageWidth(pubPlannerFacade.getHeightOfPreviewInGrids(sessionID) * 0.7 + "");
                  m.setLeftWidth("0");
                  // A left page leaves its right neighbour blank, so the spacer width goes on the
                  // right. The "right" branch mirrors this.
                  m.setRightWidth(pubPlannerFacade.getHeightOfPreviewInGrids(sessionID) * 0.7 + "");
                } else if ("right".equalsIgnoreCase(spread.getPreviewType())) {
                  m.setImageWidth(pubPlannerFacade.getHeightOfPreviewInGrids(sessionID) * 0.7 + "");
                  m.setLeftWidth(pubPlannerFacade.getHeightOfPreviewInGrids(sessionID) * 0.7 + "");
                  m.setRightWidth("0");
                }
              } else {
                // A null first spread is handled like no spread at all: list preview height and a
                // two-page centered preview.
                m.setPreviewSpreadID("0");
                m.setPrevHeight(pubPlannerFacade.getHeightOfPreviewInLists(sessionID) + "");
                m.setPages("2");
                m.setImageWidth(pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
                m.setLeftWidth("0");
                m.setRightWidth("0");
                m.setPreviewType("center");
                // Template width is what is left of 370 after the preview. With a list preview
                // height of 100 it is 370 - 140.0 = "230.0". It is set only where no usable spread
                // exists.
                m.setTemplateWidth(370 - pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
              }
            } else {
              m.setPreviewSpreadID("0");
              m.setPrevHeight(pubPlannerFacade.getHeightOfPreviewInLists(sessionID) + "");
              m.setPages("2");
              m.setImageWidth(pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
              m.setLeftWidth("0");
              m.setRightWidth("0");
              m.setPreviewType("center");
              m.setTemplateWidth(370 - pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
            }
            models.add(m);
          }
        }
      } else {
        LOGGER.error("(getPucMasterDocuments docList==null");
      }
    } catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
    return models;
  }


  @Override
  public List<PublicationTypeModel> getPucPublicationTypes(
      String sessionID, String id, String keynameOfEntity, String publicationID) throws GWTException {
    List<PublicationTypeModel> listPubType = new ArrayList<PublicationTypeModel>();
    PublicationTypeModel m = null;
    PucPublicationtype[] publicationTypeList = null;
    try {
      publicationTypeList = pubPlannerFacade.getPucPublicationTypes(sessionID,
          id, keynameOfEntity,publicationID);
      m = new PublicationTypeModel();
      if (publicationTypeList != null) {
        for (PucPublicationtype item : publicationTypeList) {
          m = new PublicationTypeModel(item.getId(), item.getLabel());
          WfmPerson personCreatedBy =
              pubPlannerFacade.getPersonByLogin(sessionID, item.getCreatedby());
          WfmPerson personUpdatedBy =
              pubPlannerFacade.getPersonByLogin(sessionID, item.getUpdatedby());
          m.setKeyname(item.getKeynameOfEntity());
          m.setCreatedBy(item.getCreatedby());
          m.setPersonCreatedBy(null != personCreatedBy ? personCreatedBy.getName(): item.getCreatedby());
          m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(item.getCreatedon(),
              false));
          m.setUpdatedBy(item.getUpdatedby());
          m.setPersonUpatedBy(null != personUpdatedBy ? personUpdatedBy.getName(): item.getUpdatedby());
          m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(item.getUpdatedon(),
              false));
          // The label is replaced by its translation here, so the sort below orders by translated
          // labels.
          m.setLabel(pubPlannerFacade.getTranslation(sessionID, m.getLabel()));
          listPubType.add(m);
        }
      } else {
        System.err.println("getPucPublicationTypes list==null ");
      }
    } catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
    // bubble sort by label, case-insensitive
    if (listPubType != null && !listPubType.isEmpty()) {
      for (int i = 0; i < listPubType.size(); i++) {
        for (int j = 1; j < listPubType.size(); j++) {
          PublicationTypeModel m1 = listPubType.get((j - 1));
          PublicationTypeModel m2 = listPubType.get(j);
          // Labels that are equal ignoring case are swapped as well, so their relative order is
          // not kept.
          if (m1.getLabel().toLowerCase().compareTo(m2.getLabel().toLowerCase()) >= 0) {
            listPubType.set((j - 1), m2);
            listPubType.set(j, m1);
          }
        }
      }
    }
    return listPubType;
  }

  @Override
  public boolean requestWriteAccess(String sessionID, String documentID)
      throws GWTException {
    DocumentStatus status = null;
    try {
      PucFile[] files = pubPlannerFacade.getPucFiles(sessionID, "", "", documentID);
      if (files != null && files.length > 0) {
        PucFile file = files[0];
        if (file != null) {
          File ioFile = new File(file.getFilepath() + "/" + file.getFilename());
          // A missing or empty first file grants write access at once, without checking the
          // document lock.
          if (!ioFile.exists() || ioFile.length() == 0L) {
            return true;
          }
        }
      }
      status = pubPlannerFacade.getDetailedDocumentStatus(sessionID, documentID, true);
      return status.hasWriteAccess();
    } catch (DocumentLockedException e) {
      // The locked document is reopened read-only. Without read access the lock error goes to the
      // client. Otherwise write access is still granted if one of this session's child sessions
      // owns the lock and may write.
      try {
        status = pubPlannerFacade.getDetailedDocumentStatus(sessionID, documentID, false);
        if (null != status && !status.hasReadAccess()) {
          throw GWTExceptionAdapter.createGWTException(e);
        }
        LOGGER.error("Error:" + e.getMessage(), e);
        List<DocumentInfo> docList = pubPlannerFacade.getAllDocumentList(sessionID);
        SessionInfo sessionInfo = SessionInfo.requireNormalSession(sessionID, "PublicationServiceImpl");
        // the document may be locked by one of this session's child sessions
        for (DocumentInfo docInfo : docList) {
          if (null != docInfo) {
            AdmDocument doc = docInfo.getDocument();
            if (doc != null && documentID.equals(doc.getDocumentID()) && doc.getOwnersession() != null) {
              Vector<SessionInfo> childSessions = sessionInfo.getChildren();
              for (SessionInfo si : childSessions) {
                if (si.getSessionid().equals(doc.getOwnersession())
                    && docInfo.hasWriteAccess(si, false, false)) {
                  return true;
                }
              }
            }
          }
        }
        // Locked by a session that is not a writing child of this one.
        return false;
      } catch (ServerException ex) {
        LOGGER.error("Error:" + e.getMessage(), e);
        throw GWTExceptionAdapter.createGWTException(e);
      }
    } catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
  }

  @Override
  public String getSessionID(String sessionID, String documentID)
      throws GWTException {
    String childSessionID = "";
    try {
      SessionInfo sessionInfo = SessionInfo.requireNormalSession(sessionID, "PublicationServiceImpl");
      try {
        pubPlannerFacade.getDetailedDocumentStatus(sessionID, documentID, true);
      } catch (DocumentLockedException e) {
        pubPlannerFacade.getDetailedDocumentStatus(sessionID, documentID, false);
        List<DocumentInfo> docList = pubPlannerFacade.getAllDocumentList(sessionID);
        for (DocumentInfo docInfo : docList) {
          if (null != docInfo) {
            AdmDocument doc = docInfo.getDocument();
            if (doc != null && documentID.equals(doc.getDocumentID()) && doc.getOwnersession() != null) {
              Vector<SessionInfo> childSessions = sessionInfo.getChildren();
              for (SessionInfo si : childSessions) {
                if (si.getSessionid().equals(doc.getOwnersession())
                    && docInfo.hasWriteAccess(si, false, false)) {
                  // "----" tells the caller that a child of this session already holds the
                  // document for writing. No new child session is created in that case.
                  return "----";
                }
              }
            }
          }
        }
        // Reached only when no child session owns the lock; a new child session is still created
        // below.
        LOGGER.error("getSessionID() error"+e.getMessage());
      }
      // The new child opens the document for writing while the parent keeps it read-only. A lock
      // failure here is only logged, and the child ID is still returned. The result is an empty
      // string when no child session could be created.
      SessionInfo sessionChildInfo = sessionInfo.getNewChildSession();
      if(sessionChildInfo != null) {
        childSessionID = sessionChildInfo.getSessionid();
        try {
          pubPlannerFacade.getDetailedDocumentStatus(sessionID, documentID, false);
          pubPlannerFacade.getDetailedDocumentStatus(childSessionID, documentID, true);
        } catch (DocumentLockedException e) {
          LOGGER.error("getSessionID() error"+e.getMessage());
        }
      }
      return childSessionID;
    } catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
  }

  @Override
  public String moveTreeElement(String sessionID, String elementType, String elementID,
      String newParentID) throws GWTException {
    boolean ok = false;
    String result = "0";
    try {
      ok = pubPlannerFacade.moveTreeElement(sessionID, elementType,
              elementID, newParentID);
    } catch (ServerException e) {
      // Move failures are not passed to the client; they only turn the result into "0".
      LOGGER.error("moveTreeElement: " + e.getMessage(), e);
      ok = false;
    }
    if (ok) {
      result = "1";
    } else {
      result = "0";
    }
    return result;
  }

  @Override
  public String duplicateTreeElement(String sessionID, String elementType,
      String elementID, String newParentID, String moduleURL, String newName, Map<String, Object> parameters)
      throws GWTException {
    boolean ok = false;
    String result = "0";
    Map<String, SimpleDuplicateResult> res = null;
    try {
      res = pubPlannerFacade.duplicateTreeElement(sessionID, elementType,
          elementID, newParentID, newName, parameters);
    } catch (ServerException e) {
      ok = false;
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    } finally {
      // "1" only when the duplicate produced at least one result. A ServerException is thrown to
      // the client instead.
      if (res != null && !res.isEmpty()) {
        ok = true;
      }
    }
    if (ok) {
      result = "1";
    } else {
      result = "0";
    }
    return result;
  }

  /**
   * Copies in 1024-byte blocks, creating or overwriting the target. Errors are logged, not thrown,
   * so the caller cannot tell a failed copy from a successful one.
   */
  public void copyfile(String srFile, String dtFile) {
    InputStream in = null;
    OutputStream out = null;
    try {
      File f1 = new File(srFile);
      File f2 = new File(dtFile);
      in = new FileInputStream(f1);
      out = new FileOutputStream(f2);
      byte[] buf = new byte[1024];
      int len;
      while ((len = in.read(buf)) > 0){
        out.write(buf, 0, len);
      }

    } catch (FileNotFoundException ex) {
      LOGGER.error("copyfile() error:"+ex.getMessage() + " in the specified directory.", ex);
    } catch (IOException e) {
      LOGGER.error("Error copyfile"+e.getMessage(), e);
    } finally {
      // Each stream is closed in its own try, so a failing close of one still closes the other.
      try {
        if(null != in)
          in.close();
      } catch (IOException e) {
          LOGGER.error("Error copyfile"+e.getMessage(), e);
      }
      try {
        if(null != out)
          out.close();
      } catch (IOException e) {
          LOGGER.error("Error copyfile"+e.getMessage(), e);
      }
    }
  }

	/**
	 * Builds one list model per task of the object, with dates formatted through the raw form.
	 * Returns an empty list when the facade returns null.
	 */
	private List<ToDoListModel> getTodosByObjectID(String sessionID, String id)
			throws GWTException {

		List<ToDoListModel> models = new ArrayList<ToDoListModel>();
		ToDoListModel m = null;
		String objectName = "";

		try {
			List<WfmWorkitemsxtodos> l = pubPlannerFacade
					.getAllTasksByObject(sessionID, id);

			if (l != null) {
				Map<String, String> personsHM = new HashMap<String, String>();
				for (int i = 0; i < l.size(); i++) {
					WfmWorkitemsxtodos todo = l.get(i);
					// The "-1" default is only used for the action name lookup. The model itself
					// receives the raw action id, which may be null.
					String  statusId = (todo.getActionId() != null) ? todo.getActionId() : "-1";
					String type = (todo.getObjectType() != null) ? todo.getObjectType() : "";
					// The map caches person names by person id for the duration of this call. A
					// null lookup result is not cached, so it is fetched again for the next row
					// with the same id.
					String person = personsHM.get(todo.getPersonId());

					if (person == null) {
						person = pubPlannerFacade
								.getToDoPerson4WfmWorkitemsxtodos(sessionID,
										todo.getPersonId());
						if (person != null)
							personsHM.put(todo.getPersonId(), person);
					}
					// The object name is never looked up and is always empty.
					objectName = "";

					m = new ToDoListModel(
							todo.getId(),
							pubPlannerFacade.getToDoName4WfmWorkitemsxtodos(sessionID, todo.getTodoId()),
							person,
							todo.getTodoId(),
							todo.getActionId(),
							pubPlannerFacade.getToDoActionName4WfmWorkitemsxtodos(sessionID, statusId),
							todo.getWorkitemId(),
							todo.getObjectId(),type,
							objectName,
							CASUtils.getFormattedYMDHMSDate(CASUtils
									.convertStringDate2RawDate(todo
											.getStartdate()), false),
							CASUtils.getFormattedYMDHMSDate(CASUtils
									.convertStringDate2RawDate(todo
											.getEnddate()), false),
							type);
					models.add(m);
				}

			}

			return models;
			
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);

		}

	}

	@Deprecated
	private boolean hasDocumentTodos(String sessionID, String documentId,String personID)
			throws GWTException {
	
		List<WfmWorkitemsxtodos> list = null;
		
		WfmWorkitemsxtodos activeTask = null;
		
		try {
			// With a person id, only a single task of that person on the object counts. Without
			// one, any open task of the object counts.
			if (personID!=null && personID.length()>0) {				
			  activeTask = pubPlannerFacade.getTaskForPersonByObjectId(sessionID, personID, documentId);	 
			  if (activeTask!=null)
				  return true;
			  else
				  return false;
			}else {
			  list = pubPlannerFacade.getOpenTasksByObject(sessionID, documentId);				 
			  return (list != null && !list.isEmpty());
			}
		
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}		

	}
	

	
	private List<ToDoModel> getDocumentTodos(String sessionID, String documentId,String personID,boolean showFinished)
			throws GWTException {

		LOGGER.trace(">>> getDocumentTodos " + documentId + " personId=" + personID + " showFinished="+showFinished);

		List<ToDoModel> listOfTodo = new ArrayList<ToDoModel>();
		ToDoModel model = null;
		WfmWorkitemsxtodos item = null;
		WfmWorkitem workItem = null;
		PucDocument pucDocument = null;
		WfmTodo wfmTodo = null;
		WfmAction wfmAction = null;
		WfmPerson wfmPerson = null;
		WfmStatus wfmStatus = null;
		String wfmStatusOfObject = "";
		
		List<WfmWorkitemsxtodos> list=null;
		
		try {

			if (personID!=null && personID.length()>0) {
				list = pubPlannerFacade.getTodosByObjectIdAndPersonID(sessionID, documentId,personID);				
			}else {
				list = pubPlannerFacade.getTodosByObjectID(sessionID,documentId);
			}
		
			if (list != null) {
				Iterator<WfmWorkitemsxtodos> listItr = list.iterator();

				while (listItr.hasNext()) {
					item = listItr.next();
					model = new ToDoModel();

					workItem = pubPlannerFacade.getWorkitemById(sessionID,item.getWorkitemId());

					if (workItem != null) {
						// The document is looked up again for every row, although documentId is
						// the same for all of them.
						pucDocument = pubPlannerFacade.getDocumentsById(sessionID,documentId);
						
						if (pucDocument != null) {
							
							model.setObjectName(pucDocument.getLabel());
							model.setLabel2(pucDocument.getLabel2());							
							model.setObjectId(documentId);						
							
							wfmStatusOfObject = pubPlannerFacade.getStatusByObjectIdAndType(sessionID,documentId,"puc_document");
																					
							if (wfmStatusOfObject != null) {								
								model.setObjectType("puc_document");
								wfmStatus = pubPlannerFacade.getStatusById(sessionID, wfmStatusOfObject,null);
								if (wfmStatus != null) {
									model.setStatusName(wfmStatus.getName());
									model.setStatusId(wfmStatus.getId());
								} else {
									model.setStatusName("-");
									model.setStatusId("-1");
								}
							}
							
						} else {
							model.setObjectName("");
						}
					}

					wfmTodo = pubPlannerFacade.getTodoById(sessionID,item.getTodoId());
					if (wfmTodo != null) {
						model.setToDoName(wfmTodo.getName());
					} else {
						model.setToDoName("?");
					}

					model.setToDoId((item.getTodoId() != null) ? item.getTodoId(): "");
					model.setId((item.getId() != null) ? item.getId() : "");
					// An empty id is passed when the task has no action id, so the lookup result
					// decides between a real name and "?".
					wfmAction = pubPlannerFacade.getActionById(sessionID,(item.getActionId() != null) ? item.getActionId() : "",null);
					if (wfmAction != null) {
						model.setActionId((item.getActionId() != null) ? item.getActionId() : "");
						model.setActionName(wfmAction.getName());
					} else {
						model.setActionId((item.getActionId() != null) ? item.getActionId() : "");
						model.setActionName("?");
					}
					
					try {
						
						Date currentDate = new Date();
						Date endDate = CASUtils.getDate((item.getEnddate() != null)?CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getEnddate()), false):"");
						
						if (currentDate.after(endDate)) {
							model.setTodoStatusColor("red");
						}else {
							model.setTodoStatusColor("green");
						}
						

					} catch (Exception e) {
						LOGGER.error("Error:" + e.getMessage(), e);
						model.setTodoStatusColor("green");
					} 
												
					model.setStartDate((item.getStartdate() != null)? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getStartdate()), false): "");
					model.setTargetDate((item.getEnddate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getEnddate()), false): "");
					model.setFinishedDate((item.getFinisheddate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getFinisheddate()), false): "");

					wfmPerson = pubPlannerFacade.getPersonById(sessionID,(item.getPersonId() != null) ? item.getPersonId(): "");
					if (wfmPerson != null) {
						model.setPersonName(wfmPerson.getName());
						model.setPersonId(wfmPerson.getId());
					} else {
						// If no person exists for the id, the raw person id is kept with the name
						// "unknown".
						model.setPersonName("unknown");
						model.setPersonId((item.getPersonId() != null) ? item.getPersonId() : "");
					}
					model.setDescription((item.getDescription() != null) ? item.getDescription() : "");

					if (showFinished) {
						listOfTodo.add(model);
					}else {
						// The finished date is "" only when the task has no finished date, so this
						// keeps open tasks only.
						if ("".equals(model.getFinishedDate())) {
							listOfTodo.add(model);   
						}

					}
				}

			}

			return listOfTodo;
			
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);

		}
	}

	
	@Override
	public List<ToDoModel> getTasks(String sessionID, String personId,String rootPublicationId, String parentPublicationId,List<String> workflowProcessIDs, List<String> taskIDs, String startDate, String endDate,	boolean showCompleted, boolean onlyMyTask, boolean excluded) throws GWTException {
		                   
		List<ToDoModel> listOfTodo = new ArrayList<ToDoModel>();
		ToDoModel model = null;
		TaskResult item = null;
		List<TaskResult> list = new ArrayList<TaskResult>();
		
		
		try {
			
			// Only the first eight characters of the converted raw date reach the facade. A string
			// of eight characters or fewer is passed on unconverted, and a null date stays null.
			if (endDate!=null && endDate.length() > 8) {
				endDate = CASUtils.convertStringDate2RawDate(endDate);
				endDate = endDate.substring(0, 8);
			}
			
			if (startDate!=null && startDate.length() > 8) {
				startDate = CASUtils.convertStringDate2RawDate(startDate);
				startDate =  startDate.substring(0, 8);
			}					
			
			list = pubPlannerFacade.getTasks( sessionID, personId,rootPublicationId, parentPublicationId,workflowProcessIDs, taskIDs, startDate, endDate, showCompleted, onlyMyTask, excluded);
									
	    } catch (ServerException e) {
		    LOGGER.error("Error:" + e.getMessage(), e);
		    throw GWTExceptionAdapter.createGWTException(e);
        } catch (Exception e) {
        	LOGGER.error("Error:" + e.getMessage(), e);
        	throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
		
		if (list != null) {
		  Iterator<TaskResult> listItr = list.iterator();
				
		  while (listItr.hasNext()) {
			// The try is inside the loop, so a row that fails to convert is logged and skipped
			// while the remaining rows are still returned.
			try {	
					 item = listItr.next();
				     model = setTodoModelData(item);
				     listOfTodo.add(model);
					
			} catch (Exception e) {
				LOGGER.error("Error:" + e.getMessage(), e);
			}
					
		  }
		    
		}	
					
		return listOfTodo;
			
	}
	
	private ToDoModel setTodoModelData(TaskResult item) {
		
		ToDoModel model = new ToDoModel();
		
		model.setToDoName((item.getTaskName()  != null)? item.getTaskName() : "");
		model.setToDoId((item.getTaskId() != null)? item.getTaskId() : "");
		model.setId((item.getWorkitemxtodoId() != null)? item.getWorkitemxtodoId() : "");
		// The colour stays "" when the status is null or is none of RED, YELLOW or GREEN.
		model.setToDoStatusColor("");

		if (item.getTaskStatus() != null && item.getTaskStatus() == TaskResult.TaskStatus.RED) {
			model.setToDoStatusColor("red");
		}
		
		if (item.getTaskStatus() != null && item.getTaskStatus() == TaskResult.TaskStatus.YELLOW) {
			model.setToDoStatusColor("yellow");
		}
		
		if (item.getTaskStatus() != null && item.getTaskStatus() == TaskResult.TaskStatus.GREEN) {
			model.setToDoStatusColor("green");
		}
		
		model.setObjectId((item.getObjectId() != null)? item.getObjectId() : "");
		model.setObjectType((item.getObjectType() != null)? item.getObjectType() : "");
		model.setObjectName((item.getObjectName() != null)? item.getObjectName() : "");		
		model.setActionId((item.getActionId() != null) ? item.getActionId() : "");
		// The task name is also used as the action name and the status name, and the person fields
		// are always empty.
		model.setActionName((item.getTaskName() != null)? item.getTaskName() : "");
		model.setStartDate((item.getStartDate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getStartDate()), false) : "");
		model.setTargetDate((item.getEndDate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getEndDate()), false) : "");
		model.setFinishedDate((item.getFinishedDate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getFinishedDate()), false) : "");		
		model.setStatusId("");
		model.setStatusName((item.getTaskName()  != null)? item.getTaskName() : "");
		model.setPersonName("");
		model.setPersonId("");
		model.setDescription((item.getDescription() != null) ? item.getDescription() : "");
		model.setParentPublicationName((item.getParentPublicationName() != null)? item.getParentPublicationName() : "");
		model.setRootPublicationName((item.getPublicationName() != null)? item.getPublicationName() : "");
		model.setIsServerJob(item.isServerJob());
		
		return model;
		 
	}
	
	
	private ToDoModel setTodoModelData(CockpitTodoResult item) {
				
		ToDoModel model = new ToDoModel();
		
		model.setToDoName((item.getTodoName() != null) ? item.getTodoName() : "");
		model.setToDoId((item.getToDoId() != null) ? item.getToDoId() : "");
		model.setId((item.getId() != null) ? item.getId() : "");
		model.setToDoStatusColor((item.getTodoStatusColor() != null) ? item.getTodoStatusColor() : "");
		model.setObjectId((item.getObjectId() != null) ? item.getObjectId() : "");
		model.setObjectType((item.getObjectType() != null) ? item.getObjectType() : "");
		model.setObjectName((item.getObjectName() != null) ? item.getObjectName() : "");		
		model.setActionId((item.getActionId() != null) ? item.getActionId() : "");
		model.setActionName((item.getActionName() != null) ? item.getActionName() : "");
		model.setStartDate((item.getStartDate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getStartDate()), false) : "");
		model.setTargetDate((item.getTargetDate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getTargetDate()), false) : "");
		model.setFinishedDate((item.getFinishedDate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getFinishedDate()), false) : "");		
		model.setStatusId((item.getStatusId() != null) ? item.getStatusId() : "");
		model.setStatusName((item.getStatusName() != null) ? item.getStatusName() : "");
		model.setPersonName((item.getPersonName() != null) ? item.getPersonName() : "");
		model.setPersonId((item.getPersonId() != null) ? item.getPersonId() : "");
		model.setDescription((item.getDescription() != null) ? item.getDescription() : "");
		model.setParentPublicationName((item.getParentPublicationName() != null)? item.getParentPublicationName() : "");
		model.setRootPublicationName((item.getRootPublicationName() != null)? item.getRootPublicationName() : "");
		
		// A null server-job flag counts as false.
		if (item.isServerJob() != null && item.isServerJob()) {
			model.setIsServerJob(true);
		}else {
			model.setIsServerJob(false);
		}
		
		return model;
		 
	}
	
	
	@Override	
	public List<ToDoModel> getToDoFromDocumentCockpit(String sessionID, String documentId,String objecttype,String name, String targetDate,String personName,String teamID,String isFinished,String todoStatus,int calculateWarrningColor) throws GWTException {
            
		List<CockpitTodoResult> list = null;
		ToDoModel model = null;
		CockpitTodoResult item = null;
		
		List<ToDoModel> listOfTodo = new ArrayList<ToDoModel>();
				
		try {
			
			list = pubPlannerFacade.getWorkitemXtodosByDocumentId(sessionID, documentId,calculateWarrningColor);
		
			if (list != null) {
				Iterator<CockpitTodoResult> listItr = list.iterator();

				while (listItr.hasNext()) {
					item = listItr.next();
					boolean addModel = true;

					model = setTodoModelData(item);
					
					//Filter the todos by objecttype					
					if (!"".equals(objecttype)) {
						if (!objecttype.equals((item.getObjectType() != null) ? item.getObjectType(): "")) 
						addModel = false;
					}
					
					//Filter the todos by name
					if (!"".equals(name) && addModel && item.getObjectName()==null
							|| item.getObjectName()!=null && item.getObjectName().indexOf(name)<0) {
						 addModel = false;
					}					
					
					//Filter the todos by target date
					if (!"".equals(targetDate) && addModel) {
					  // This is an exact string comparison against the unformatted target date of
					  // the result, not against the formatted value stored in the model.
					  if (item.getTargetDate()!=null) {
						if (!item.getTargetDate().equals(targetDate)) 
							addModel = false;
					  }else
					    addModel = false;	
					}
					
					//Filter the todos by person name (contains search)
					if (item.getPersonName()!=null)
					System.out.println("getToDoFromDocumentCockpit index=" + item.getPersonName().indexOf(personName));
					if (!"".equals(personName) && addModel) {						
					  if (item.getPersonName()!=null) {						
					    if (item.getPersonName().indexOf(personName) < 0) 
					      addModel = false;
					  }else
					    addModel = false;	
					}
					
					//Filter the todos by teamID					
					if ("".equals(teamID) == false && addModel) {
					  if (item.getTeamId()!=null) {
						if (item.getTeamId().equals(teamID) == false) {
						  try {
						    List<WfmTeamxperson> teamList = pubPlannerFacade.getTeamByPersonId(sessionID,model.getPersonId());						
						    if (teamList!=null && !teamList.isEmpty()) {
							  for (WfmTeamxperson singleTeam:teamList) {
								 if (singleTeam.getTeamId().equals(teamID)) {
									 addModel = true; //There is at least one teamID that match
									 break;
								 }
								 addModel = false;
							  }
						    }
						  } catch (ServerException e) {
							  LOGGER.error("getToDoFromDocumentCockpit() Error " + e.getMessage(), e); 
						  }
						}	
					  }else
					    addModel = false;	
					}
					
					//Filter the todos by todo status
					if (!"".equals(todoStatus) && addModel) {
					  if (item.getTodoStatusColor()!=null) {
						if (!item.getTodoStatusColor().equals(todoStatus))  
						  addModel = false;
					  }else
					    addModel = false;	
					}
					
					if (addModel) {
						listOfTodo.add(model);   
					}
					
				}

			}				
			
			return listOfTodo;
			
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);

		}
		

	}

	
	/**
	 * Creates a new document linked with the given master document
	 * @return the model of the new document, or null if it could not be read back
	 * @throws GWTException
	 */	
	@Override
	public DocumentModel crateDocumentAndLinkWithMaster(String sessionID, String newParentID, String masterDocumentID, String newDocName,
			String alterDocName, String description,boolean saveInFileSystem, Map<String, Object> parameters,String masterPage) throws GWTException {

		// Holds the id of the created document, which is then used to read the document back.
		String retValue = "0";
		PucDocument[] listOfPucDocument;
        PucDocument pucDocument;			
		DocumentModel m = null;
			
		try {
			
			// The parameter key is spelled "workflowProcesID". A null, empty or "0" value means no
			// workflow, and the document is created without any checks.
			String wfProcessID = (String)parameters.get("workflowProcesID");
			if((wfProcessID == null || "".equals(wfProcessID)|| "0".equals(wfProcessID))) {
				retValue = pubPlannerFacade.crateDocumentAndLinkWithMaster(sessionID, newParentID, masterDocumentID, newDocName, alterDocName, description, saveInFileSystem, parameters,masterPage);
				listOfPucDocument = pubPlannerFacade.getPucDocuments(sessionID,retValue,"","");
				// Only the first document found for the returned id is used. If none is found, the
				// method returns null.
				if (listOfPucDocument!=null && listOfPucDocument.length>0) {
				   pucDocument = listOfPucDocument[0];
				   m = new DocumentModel(pucDocument.getId(),pucDocument.getLabel());
				   m.setDescription(pucDocument.getDescription());
				   m.setCreatedBy(pucDocument.getCreatedby());
				   m.setCreatedOn(pucDocument.getCreatedon());
				   m.setUpdatedBy(pucDocument.getUpdatedby());
				   m.setUpdatedOn(pucDocument.getUpdatedon());
				   WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, pucDocument.getCreatedby());
				   WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID, pucDocument.getUpdatedby());
				   // The login is used as the display name when no person exists for it.
				   m.setPersonCreatedBy ((null != personCreatedBy)? personCreatedBy.getName(): pucDocument.getCreatedby());
				   m.setPersonUpatedBy ((null != personUpdatedBy)? personUpdatedBy.getName(): pucDocument.getUpdatedby());	
				}
			}else { 
				//Document creation with checks for validation of workflow, to-do and person list
				//Get the to-do for the first workflow task definition
				
				WorkflowModel todoModel = getFirstTodosByProcess (sessionID, wfProcessID);
				
				// Both checks throw error code 2 before crateDocumentAndLinkWithMaster is called,
				// so no document is created when the workflow has no first task or that task has
				// no recipients.
				if(todoModel == null ) 
					throw GWTExceptionAdapter.createGWTException(2,"PublicationService","Can not create document because workflow process has no first task definition");
				String todoID = todoModel.getId();
				List<PersonModel> storePersonList = getMailRecipientsForToDo (sessionID, todoID);
				if(storePersonList.isEmpty()) 
					throw GWTExceptionAdapter.createGWTException(2,"PublicationService","Can not create document because workflow person list is empty");
				
				retValue = pubPlannerFacade.crateDocumentAndLinkWithMaster(sessionID, newParentID, masterDocumentID, newDocName, alterDocName, description, saveInFileSystem, parameters,masterPage);
				
				listOfPucDocument = pubPlannerFacade.getPucDocuments(sessionID,retValue,"","");
				if (listOfPucDocument!=null && listOfPucDocument.length>0) {
				   pucDocument = listOfPucDocument[0];
				   m = new DocumentModel(pucDocument.getId(),pucDocument.getLabel());
				   m.setDescription(pucDocument.getDescription());
				   m.setCreatedBy(pucDocument.getCreatedby());
				   m.setCreatedOn(pucDocument.getCreatedon());
				   m.setUpdatedBy(pucDocument.getUpdatedby());
				   m.setUpdatedOn(pucDocument.getUpdatedon());
				   WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, pucDocument.getCreatedby());
				   WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID, pucDocument.getUpdatedby());
				   m.setPersonCreatedBy ((null != personCreatedBy)? personCreatedBy.getName(): pucDocument.getCreatedby());
				   m.setPersonUpatedBy ((null != personUpdatedBy)? personUpdatedBy.getName(): pucDocument.getUpdatedby());	
				}
			
			}	
			
			  
		} catch (ServerException e) {
			LOGGER.error("crateDocumentAndLinkWithMaster() Error " + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);

		}
		
		return m;
		
	}

	/**
	 * Collects the persons who get mail for the given todo.
	 */
	private List<PersonModel> getMailRecipientsForToDo(String sessionID, String todoId) throws ServerException {
		List<PersonModel> models = new ArrayList<PersonModel>();
		List<String> l = new ArrayList<String>();
		try {

			WfmTodo wfmTodo = pubPlannerFacade.getTodoById(sessionID, todoId);
			if (wfmTodo != null && wfmTodo.getTodoType() != null && wfmTodo.getTodoType().intValue() == 1) {
				// todos of type 1 are mailed to the admin only

				PersonModel person = getPersonModelByLogin(sessionID, "admin", true);
				models.add(person);

			} else {
				l = pubPlannerFacade.getPersonsForTodo(sessionID, todoId);

				if (l != null) {
					for (int i = 0; i < l.size(); i++) {
						PersonModel person = getPersonModelById(sessionID, l.get(i), false);
						// Person IDs that resolve to no person are dropped.
						if (person != null) {
							models.add(person);
						}
					}
				}
			}

		} catch (ServerException e) {
			LOGGER.error(e.getMessage(), e);
			// Logged here and rethrown unchanged, so the caller still decides how to report it.
			throw e;
		}

		return models;
	}

	/**
	 * Returns null when no person has the given login.
	 */
	private PersonModel getPersonModelByLogin(String sessionID, String loginName, boolean isCreateToDo)
			throws ServerException {
		WfmPerson wfmPerson = pubPlannerFacade.getPersonByLogin(sessionID, loginName);

		PersonModel personModel = null;
		if (wfmPerson != null) {			
			personModel = new PersonModel();
			personModel.setName(wfmPerson.getName());
			personModel.setMail(wfmPerson.getEmail());
			personModel.setID(wfmPerson.getId());
			personModel.setIsCreateTodo(isCreateToDo);
		}
		return personModel;
	}

	/**
	 * Returns null when no person has the given ID.
	 */
	private PersonModel getPersonModelById(String sessionID, String personId, boolean isCreateToDo)
			throws ServerException {

		WfmPerson wfmPerson = pubPlannerFacade.getPersonById(sessionID, personId);

		PersonModel personModel = null;
		if (wfmPerson != null) {
			personModel = new PersonModel();
			personModel.setName(wfmPerson.getName());
			personModel.setMail(wfmPerson.getEmail());
			personModel.setID(wfmPerson.getId());
			personModel.setIsCreateTodo(isCreateToDo);

		}
		return personModel;
	}

	private WorkflowModel getFirstTodosByProcess(String sessionID, String processId) throws ServerException {
		WorkflowModel model = null;

		try {
			WfmTodo todo = pubPlannerFacade.getFirstTodoByProcessId(sessionID, processId);

			if (todo != null) {

				model = new WorkflowModel(todo.getId(), todo.getName(), "2");
				model.setTeamId(todo.getTeamId());
				List<WfmTeam> teams = pubPlannerFacade.getAllTeams(sessionID);
				if (teams != null && !teams.isEmpty()) {
					// The loop does not break, so if several teams share the id, the last one's
					// name is kept.
					for (WfmTeam team : teams) {
						if (team != null && team.getId().equals(model.getTeamId())) {
							model.setTeamName(team.getName());
						}
					}
				}

				// The first action is optional. Without one, the model keeps no action name or id.
				WfmAction action = pubPlannerFacade.getFirstActionByProcessId(sessionID, processId);
				if (action != null) {
					model.setFirstActionName(action.getName());
					model.setFirstActionId(action.getId());
				}
			}

		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw e;
		}

		return model;

	}

	
	@Override
	public List<DocumentStatusModel> getListOfMasterDocumentStatus(String sessionID, String lang) throws GWTException {
		List<DocumentStatusModel> listOfDocStatus = new ArrayList<DocumentStatusModel>();
		try {
			List<Status> statuses = StatusesParser.getStatusesByType("masterdocument");
			DocumentStatusModel m;
			for (Status status : statuses) {
				if (status != null) {
					SessionInfo sessionInfo = pubPlannerFacade.getSessionInfo(sessionID);
					m = new DocumentStatusModel();

					m.setId(status.getId());
					if (sessionInfo != null) {
						// The localized name is looked up under the lower-cased language code. An
						// empty language or a missing session falls back to the default name.
						if (!"".equals(lang)) {							
							m.setName(StatusesParser.getStatusByID(status.getId()).getLangNames().get(lang.toLowerCase()));
						} else {
							m.setName(status.getDefaultName());
						}
					} else {
						m.setName(status.getDefaultName());
					}
					m.setSort(status.getSort());
					listOfDocStatus.add(m);
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return listOfDocStatus;
	}

	@Override
	public List<DocumentStatusModel> getListOfDocumentStatus(String sessionID, Boolean withEmpty) throws GWTException {
		LOGGER.trace("getListOfDocumentStatus=");
		List<DocumentStatusModel> listOfDocStatus = new ArrayList<DocumentStatusModel>();
		DocumentStatusModel model = null;
		int i = 0;

		try {
			List<WfmStatus> listOfDocumentStatus = pubPlannerFacade.getStatusByType(sessionID, "document", null);

			// The "- All -" entry has an empty id and sort 0, and shifts the real statuses to
			// start at 1. With three statuses, the sorts are 0, 1, 2, 3.
			if (withEmpty) {
				i = 1;
				DocumentStatusModel m = new DocumentStatusModel();
				m.setId("");
				m.setName("- All -");
				m.setSort(0);
				listOfDocStatus.add(m);
			}

			if (listOfDocumentStatus != null) {
				for (WfmStatus item : listOfDocumentStatus) {
					model = new DocumentStatusModel();
					model.setId(item.getId());
					model.setName(item.getName());
					// Sort is the position in the facade's list, not the status's own sort value.
					model.setSort(i);
					i++;
					// The raw status name is the key for the translation, so it must be set before
					// this lookup replaces it.
					model.setName(pubPlannerFacade.getTranslation(sessionID, model.getName()));
					listOfDocStatus.add(model);
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return listOfDocStatus;
	}

	@Override
	public List<DocumentStatusModel> getListOfPublicationStatus(String sessionID, Boolean withEmpty)
			throws GWTException {
		LOGGER.trace("getListOfPublicationStatus=");
		List<DocumentStatusModel> listOfDocStatus = new ArrayList<DocumentStatusModel>();
		DocumentStatusModel model = null;
		int i = 0;

		try {

			List<WfmStatus> listOfDocumentStatus = pubPlannerFacade.getStatusByType(sessionID, "publication", null);
			// The "- All -" entry has an empty id and sort 0, and shifts the real statuses to
			// start at 1, as in getListOfDocumentStatus.
			if (withEmpty) {
				i = 1;
				DocumentStatusModel m = new DocumentStatusModel();
				m.setId("");
				m.setName("- All -");
				m.setSort(0);
				listOfDocStatus.add(m);
			}

			if (listOfDocumentStatus != null) {
				for (WfmStatus item : listOfDocumentStatus) {
					model = new DocumentStatusModel();
					model.setId(item.getId());
					model.setName(item.getName());
					model.setSort(i);
					i++;
					model.setName(pubPlannerFacade.getTranslation(sessionID, model.getName()));
					listOfDocStatus.add(model);
				}
			}

		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return listOfDocStatus;
	}

	/**
	 * Returns the label of the first entry whose object ID matches. Returns "" when the array is
	 * null or nothing matches.
	 */
	private String findCurrentStatus(StatusObjectlistAMF[] array, String documentID) {
		String result = "";
		int index = 0;
		StatusObjectlistAMF singleStatus;
		if (array!=null){
			for ( index = 0; index < array.length; index++) {
				singleStatus = array[index];
				if (singleStatus.getObjectID().equals(documentID)) {
					result = singleStatus.getLabel();
					break;
				}
			}
		}
		
		return result;
	}

	/**
	 * Same lookup as findCurrentStatus but returns the key name. Returns "" when the array is null
	 * or nothing matches.
	 */
	private String findCurrentStatusType(StatusObjectlistAMF[] array, String documentID) {
		String result = "";
		int index = 0;
		StatusObjectlistAMF singleStatus;
		if (array!=null){
			for ( index = 0; index < array.length; index++) {
				singleStatus = array[index];
				if (singleStatus.getObjectID().equals(documentID)) {
					result = singleStatus.getKeyname();
					break;
				}
			}
		}
		
		return result;
	}

	@Override
	public Map<String, List<DocumentStatusModel>> getDocumentStatusTypeSet(String sessionID, Map<String, String> parents)
			throws GWTException {
		

		// Keyed by status type. Documents sharing a type rebuild and overwrite the same entry.
		// Each list is newly allocated, and it keeps the status's own sort value.
		Map<String, List<DocumentStatusModel>> result = new HashMap<>();
		List<DocumentStatusModel> listOfStatuses=new ArrayList<>();
		DocumentStatusModel documentStatusModel=null;
		Collection<PucDocument> listOfDocument = null;
		try {

			listOfDocument = pubPlannerFacade.getDocuments(sessionID, parents);
			if (listOfDocument != null) {
				for (PucDocument item : listOfDocument) {
					String statusType = pubPlannerFacade.getStatusTypeByDocumentId(sessionID, item.getId(), null);
					List<WfmStatus> listOfWfmStatuses = pubPlannerFacade.getStatusByType(sessionID, statusType, null);
					if (listOfWfmStatuses != null) {
						listOfStatuses=new ArrayList<>();
						for (WfmStatus itemStatus : listOfWfmStatuses) {
							documentStatusModel =new DocumentStatusModel(itemStatus.getId(), itemStatus.getName(), itemStatus.getSort());
							listOfStatuses.add(documentStatusModel);
						}
						result.put(statusType, listOfStatuses);
					}
				}
				LOGGER.info("result:"+result.size());
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	@Override
	public List<DocumentCockpitModel> getDocumentsRecursive4Cockpit(String sessionID, Map<String, String> parents,
			List<DocumentStatusModel> listOfDocumentStatus, String statusType, int calculateWarrningColor)
			throws GWTException {
		LOGGER.info("getDocumentsRecursive4Cockpit parents" + parents + ", statusType=" + statusType
				+ ",calculateWarrningColor=" + calculateWarrningColor + ", listOfDocumentStatus="
						+ (listOfDocumentStatus != null ? listOfDocumentStatus.size() + "" : "null"));

		List<DocumentCockpitModel> listOfDocStatus = new ArrayList<DocumentCockpitModel>();
		DocumentCockpitModel model = null;
		Collection<PucDocument> listOfDocument = null;
		int i = 0;
		String todoColorStatus = "green";
		try {
			
			listOfDocument = pubPlannerFacade.getDocuments(sessionID, parents);
			// Holds one status request per document, in iteration order, so all statuses come back
			// from a single getStatusOfObject call.
			StatusObjectInputAMF[] listOfStatusObjectInputAMF=new StatusObjectInputAMF[listOfDocument.size()];
			StatusObjectlistAMF[] listOfStatusObjectAMF;
			StatusObjectInputAMF statusDoc;
			if (listOfDocument != null) {
				for (PucDocument item : listOfDocument) {
					statusDoc=new StatusObjectInputAMF();
					statusDoc.setKeyname("documentstatus");
					statusDoc.setKeynameOfObject("document");
					statusDoc.setObjectID(item.getId());
					listOfStatusObjectInputAMF[i]=statusDoc;
					i++;
				}
				listOfStatusObjectAMF= pubPlannerFacade.getStatusOfObject(sessionID, listOfStatusObjectInputAMF);
			
			
			i=0;
			
				for (PucDocument item : listOfDocument) {
					todoColorStatus = "green";
					model = new DocumentCockpitModel();
					model.setAllowNestedValues(false);

					model.setId(item.getId());
					model.setName(item.getLabel());
					model.setLabel2(item.getLabel2());
					List<CockpitTodoResult> listOfTodos = pubPlannerFacade.getWorkitemXtodosByDocumentId(sessionID,
							item.getId(), calculateWarrningColor);
					model.setOpenTodo(listOfTodos != null ? listOfTodos.size() : 0);
					for (CockpitTodoResult toDo : listOfTodos != null ? listOfTodos : Collections.<CockpitTodoResult>emptyList()) {
						if (toDo.getTodoStatusColor() != null && "yellow".equals(toDo.getTodoStatusColor())
								&& "green".equals(todoColorStatus)) {
							todoColorStatus = "yellow";
						}
						if (toDo.getTodoStatusColor() != null && "red".equals(toDo.getTodoStatusColor())
								&& ("green".equals(todoColorStatus) || "yellow".equals(todoColorStatus))) {
							todoColorStatus = "red";
						}
					}
					model.setTodoStatusColor(todoColorStatus);

					String status = findCurrentStatus(listOfStatusObjectAMF, item.getId());					
					String itemStatusType = findCurrentStatusType(listOfStatusObjectAMF, item.getId());
					// Documents whose status type differs from statusType (ignoring case) are left
					// out of the result entirely. A document with no entry in the status array
					// gets type "", so it is left out too unless statusType is "".
					if (itemStatusType!=null && itemStatusType.equalsIgnoreCase(statusType)){
						
						// statuses up to and including the current one are marked "1", the rest "0"
						boolean selectStatus = false;
						if (status != null) {
							if ("".equals(status)) {
								for (DocumentStatusModel item2 : listOfDocumentStatus) {
									model.set(item2.getName(), "0");
								}
							} else {
								// Statuses are walked in the order given, so that order decides
								// the result. With statuses [A, B, C] and current status B, A and
								// B get "1" and C gets "0". A status missing from the list leaves
								// every entry at "1".
								for (DocumentStatusModel item2 : listOfDocumentStatus) {
									if (selectStatus == false) {
										model.set(item2.getName(), "1");
									} else {
										model.set(item2.getName(), "0");
									}
									if (status.equals(item2.getName())) {
										selectStatus = true;
									}
								}
							}
		
						} else {
		
							for (DocumentStatusModel item2 : listOfDocumentStatus) {
								model.set(item2.getName(), "0");
							}
		
						}
						i++;
						
						Map<String, Vector<Note>> notesForDocumnent = new HashMap<>();
						Vector<Note> allNotes = null;
						if (notesForDocumnent.containsKey(model.getId())) {
							allNotes = notesForDocumnent.get(model.getId());
						} else {
							boolean isOpen = false;
							try {
								isOpen = pubPlannerFacade.isDocumentOpenedOnServer(sessionID, model.getId());
								if (!isOpen) {
									DocumentStatus docStatus = pubPlannerFacade.getDetailedDocumentStatus(sessionID,
											model.getId(), false);
									boolean isAvaliable = true;
									if (docStatus != null) {
										// The document counts as available when no session holds
										// it on the server, or when this session holds it.
										isAvaliable = (!docStatus.isOpenedOnServer()
												|| docStatus.isOpenedBySession(sessionID));
									}
									isOpen = !isAvaliable;
								}
		
								allNotes = pubPlannerFacade.getNotes(sessionID, model.getId(), "");
								// closeSynchronized is skipped only when the document was found
								// open: either reported open by the facade, or held on the server
								// by another session.
								if (!isOpen) {
									pubPlannerFacade.closeSynchronized(sessionID, model.getId());
								}
		
								notesForDocumnent.put(model.getId(), allNotes);
		
							} catch (ServerException e) {
								LOGGER.error("Error:" + e.getMessage(), e);
								throw GWTExceptionAdapter.createGWTException(e);
							} catch (Exception ex) {
								LOGGER.error("Error:" + ex.getMessage(), ex);
								model.setNotesCount(0);
								allNotes = null;
								notesForDocumnent.put(model.getId(), allNotes);
							}
						}
						// The count defaults to 0 and is raised only for a non-empty note list, so
						// null and empty both show "0".
						model.setNotesCount(0);
						model.setNotesCountStr("0");
						if (allNotes != null && !allNotes.isEmpty()) {
							model.setNotesCount(allNotes.size());
							model.setNotesCountStr(allNotes.size() + "");
						}				
						
						listOfDocStatus.add(model);
					}
					

				}
			}

		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("getDocumentsRecursive4Cockpit() Error " + e.getMessage(), e);
			// Failures other than ServerException are reported with code -1 under the
			// "PublicationService" name.
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}

		return listOfDocStatus;
	}

	public List<NoteModel> getNotes(String sessionID, String documentID, String noteID) throws GWTException {
		LOGGER.trace("getNotes(String sessionID,String documnetId,String noteID) ");
		List<NoteModel> noteModels = new ArrayList<NoteModel>();

		try {

			Vector<Note> notesArray = pubPlannerFacade.getNotes(sessionID, documentID, noteID);

			if (notesArray != null) {

				for (Note note : notesArray) {

					NoteModel noteModel = new NoteModel(note.getId(), note.getType(), note.getTitle(),
							note.getChanged().getState());

					// Only the first comment's plain text becomes the note text. A note without
					// comments keeps no text.
					if (note.getComments() != null && !note.getComments().isEmpty()) {
						LOGGER.info("getNotes(xxxxx) " + note.getComments().get(0).getPlain());
						noteModel.setText(note.getComments().get(0).getPlain());
					}

					noteModels.add(noteModel);

				}
			}

		} catch (ServerException e) {
			LOGGER.error("getNotes(String sessionID,String documnetId,String noteID) error !!! >>> " + e.getMessage(),
					e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return noteModels;
	}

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
								noteModel.setText((note.getComments().get(note.getComments().size() - 1)).getPlain());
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

	private Map<Double, Double> proportionPercentCenterMap = new ConcurrentHashMap<Double, Double>();
	private Map<Double, Double> proportionPercentNotCenterMap = new ConcurrentHashMap<Double, Double>();

	@Override
	public List<SpreadModel> getSpreadsForGallery(String sessionID, String publicationID, String documentID, Integer recursiveLevel, String servletPefix,
			SpreadModel draggedModel, SpreadModel droppedModel, String statusFilter, int dragOffset, String publicationNameConst, List<PubTreeGridItemModel> parentList) throws GWTException {
		List<SpreadModel> models = new ArrayList<SpreadModel>();
		SpreadModel m = null;
		List<SpreadModel> modelList = new ArrayList<>();
		AMFSpeadList[] spreadList = null;
		PucSpread[] spreads = null;
		PucDocument[] docs = null;
		try {
			if (parentList != null && !parentList.isEmpty()) {
				// Each parent document gets its own colour index in list order; the third document
				// gets 2.
				int colorIndex = 0;
				for (PubTreeGridItemModel docModel : parentList) {
					spreadList = pubPlannerFacade.getSpreads(sessionID, "", docModel.getId(), recursiveLevel, colorIndex);
					colorIndex++;
					if (spreadList != null) {
						for (AMFSpeadList item : spreadList) {
							m = new SpreadModel(item.getId(), item.getLabel());
							m.setDescription(item.getDescription());
							m.setDocumentID(item.getDocumentID());
							m.setSort(item.getSort());
							m.setDocumentName(item.getDocumentLabel());
							m.setDocumentLabel2(item.getDocumentName2());
							m.setPreviewType(item.getPreviewType());
							m.setColor(item.getColourDoc());
							m.setWidth(item.getWidth());
							m.setHeight(item.getHeight());
							m.setFirstPageSEQ(item.getFirstPageSEQ());
							m.setPages(item.getPageCount());
							m.setUpdatedOn(item.getUpdateOn());
							m.setHasMetaData(true);
							// Metadata defaults to true and is asked from the facade only while
							// the offline connector is working.
							if (CometOfflineConnector.isWorking()) {
								m.setHasMetaData(pubPlannerFacade.hasDocumentMetadata(sessionID, item.getDocumentID()));
							}

							// set prevWidthPercent and PrevHeightPercent by
							// getting proportion
							Double proportion = pubPlannerFacade.getPucPreviewProportion(sessionID, item.getId());
							setModelPercentProportion(proportion, m);

							// set docSort from spreads
							m.setDocSort(null != item.getDocumentSort() ? item.getDocumentSort() : 0);

							models.add(m);
						}
					} else {
						System.err.println("getSpreads spreadList==null ");
					}
					// get all linked (child-) publications/folders for this
					// object
					if (!"".equals(publicationID)) {
						PucPublication[] subPublication = pubPlannerFacade.getPucPublications(sessionID, "", "", publicationID, "", "");
						if (subPublication != null && subPublication.length > 0) {
							for (int j = 0; j < subPublication.length; j++) {
								PucPublication pub = subPublication[j];
								m = new SpreadModel(pub.getId(), pub.getLabel());
								m.setDescription(pub.getDescription());
								m.setDocumentID("publication");
								m.setSort(pub.getSort());
								m.setDocumentName(publicationNameConst);
								m.setPreviewType("publication");
								m.setColor("white");
								m.setWidth(0f);
								m.setHeight(0f);
								m.setFirstPageSEQ(0);
								m.setPages(0);
								m.setUpdatedOn(pub.getUpdatedon());
								m.setPrevWidthPercent(1.0);
								m.setPrevHeightPercent(1.0);
								m.setDocSort(pub.getSort());
								models.add(m);
							}
						}
					}
				}
			} else {
				// move the dragged spread inside its document or change the
				// order of the documents
				if (draggedModel != null && droppedModel != null
						&& (!"publication".equalsIgnoreCase(draggedModel.getPreviewType()) && "left".equalsIgnoreCase(draggedModel.getPreviewType())
								|| "right".equalsIgnoreCase(draggedModel.getPreviewType()) || "center".equalsIgnoreCase(draggedModel.getPreviewType()))) {

					// Within one document the spread moves to the dropped sort plus dragOffset. It
					// is registered and saved before closeSynchronized, so the move is written
					// before the document is closed.
					if (draggedModel.getDocumentID().equals(droppedModel.getDocumentID())) {
						pubPlannerFacade.spreadMoveSpreads(sessionID, droppedModel.getDocumentID(), droppedModel.getSort() + dragOffset, draggedModel.getSort(), 1, "");
						pubPlannerFacade.publicationDB_registerInPublicationDB(sessionID, draggedModel.getDocumentID());
						pubPlannerFacade.save(sessionID, draggedModel.getDocumentID());
						pubPlannerFacade.closeSynchronized(sessionID, draggedModel.getDocumentID());
					} else if (!draggedModel.getDocumentID().equals(droppedModel.getDocumentID())) {
						// Across documents only the document order changes, using the first
						// PucDocument of each lookup. Sorts are passed as strings; sorts 3 and 5
						// become "3" and "5".
						PucDocument[] docsOfDragged = pubPlannerFacade.getPucDocuments(sessionID, draggedModel.getDocumentID(), "", "");
						if (docsOfDragged != null && docsOfDragged.length > 0) {
							PucDocument draggedDoc = docsOfDragged[0];
							if (draggedDoc != null) {
								PucDocument[] docsOfDropped = pubPlannerFacade.getPucDocuments(sessionID, droppedModel.getDocumentID(), "", "");
								if (docsOfDropped != null && docsOfDropped.length > 0) {
									PucDocument droppedDoc = docsOfDropped[0];
									if (droppedDoc != null) {
										pubPlannerFacade.changeSortForPublicationDocument(sessionID, droppedDoc.getPublicationId().getId(), draggedDoc.getId(), draggedDoc.getSort() + "",
												droppedDoc.getSort() + "");
									}
								}
							}
						}
					}
				}

				// publicationID must not be null here. When it differs from documentID, all
				// spreads of documentID are listed with colour index 0. When they are equal, only
				// the first spread of the publication is shown.
				if (!publicationID.equals(documentID)) {
					spreadList = pubPlannerFacade.getSpreads(sessionID, publicationID, documentID, recursiveLevel, 0);
					if (spreadList != null) {
						for (AMFSpeadList item : spreadList) {
							m = new SpreadModel(item.getId(), item.getLabel());
							m.setDescription(item.getDescription());
							m.setDocumentID(item.getDocumentID());
							m.setSort(item.getSort());
							m.setDocumentName(item.getDocumentLabel());
							m.setDocumentLabel2(item.getDocumentName2());
							m.setPreviewType(item.getPreviewType());
							m.setColor(item.getColourDoc());
							m.setWidth(item.getWidth());
							m.setHeight(item.getHeight());
							m.setFirstPageSEQ(item.getFirstPageSEQ());
							m.setPages(item.getPageCount());
							m.setUpdatedOn(item.getUpdateOn());
							m.setHasMetaData(true);
							if (CometOfflineConnector.isWorking()) {
								m.setHasMetaData(pubPlannerFacade.hasDocumentMetadata(sessionID, item.getDocumentID()));
							}

							// set prevWidthPercent and PrevHeightPercent by
							// getting proportion
							Double proportion = pubPlannerFacade.getPucPreviewProportion(sessionID, item.getId());

							m.setDocSort(item.getDocumentSort());
							setModelPercentProportion(proportion, m);

							models.add(m);
						}
					} else {
						LOGGER.error("getSpreads spreadList==null ");
					}
					// get all linked (child-) publications/folders for this
					// object
					if (!"".equals(publicationID)) {
						PucPublication[] subPublication = pubPlannerFacade.getPucPublications(sessionID, "", "", publicationID, "", "");
						if (subPublication != null && subPublication.length > 0) {
							for (int j = 0; j < subPublication.length; j++) {
								PucPublication pub = subPublication[j];
								m = new SpreadModel(pub.getId(), pub.getLabel());
								m.setDescription(pub.getDescription());
								m.setDocumentID("publication");
								m.setSort(pub.getSort());
								m.setDocumentName(publicationNameConst);
								m.setPreviewType("publication");
								m.setColor("white");
								m.setWidth(0f);
								m.setHeight(0f);
								m.setFirstPageSEQ(0);
								m.setPages(0);
								m.setUpdatedOn(pub.getUpdatedon());
								m.setPrevWidthPercent(1.0);
								m.setPrevHeightPercent(1.0);
								m.setDocSort(pub.getSort());
								models.add(m);
							}
						}
					}

				} else {
					spreads = pubPlannerFacade.getPucSpreads(sessionID, publicationID, "");

					if (spreads != null && spreads.length > 0) {
						PucSpread spread = spreads[0];
						if (spread != null) {
							m = new SpreadModel(spread.getId() + "", spread.getLabel());
							m.setDescription(spread.getDescription());
							m.setDocumentID(spread.getDocumentId());
							m.setSort(spread.getSort());
							m.setColor("#7fFFD4");
							m.setPreviewType(spread.getPreviewType());
							m.setWidth(spread.getWidthPt());
							m.setHeight(spread.getHeightPt());
							m.setUpdatedOn(spread.getUpdatedon());
							m.setHasMetaData(true);
							if (CometOfflineConnector.isWorking()) {
								m.setHasMetaData(pubPlannerFacade.hasDocumentMetadata(sessionID, spread.getDocumentId()));
							}
							// A null start page becomes 0; any other value must be an integer
							// string.
							if (spread.getStartpage() != null) {
								m.setFirstPageSEQ(Integer.parseInt(spread.getStartpage()));
							} else {
								m.setFirstPageSEQ(0);
							}
							m.setPages(spread.getPagecount());

							Double proportion = pubPlannerFacade.getPucPreviewProportion(sessionID, spread.getId() + "");
							setModelPercentProportion(proportion, m);
							// set pucDocument

							docs = pubPlannerFacade.getPucDocuments(sessionID, spread.getDocumentId(), "", "");
							// Document name, second label and docSort come from the first matching
							// PucDocument; without one they stay unset.
							if (docs != null && docs.length > 0) {
								PucDocument doc = docs[0];
								if (doc != null) {
									m.setDocumentName(doc.getLabel());
									m.setDocumentLabel2(doc.getLabel2());
									m.setDocSort(doc.getSort());
								}
							}
							models.add(m);
						}
					}
				}
			}

			// set ToDo and Status Model SpreadList
			if (models != null && !models.isEmpty()) {

				// Per-call caches keyed by document id, so spreads of the same document ask the
				// facade for notes and status only once. wfmStatuseMap maps a status id to its
				// label.
				Map<String, Vector<Note>> notesForDocumnent = new HashMap<>();
				Map<String, String> documentStatuses = new HashMap<>();
				Map<String, String> wfmStatuseMap = new HashMap<>();

				for (SpreadModel model : models) {
					String personID = "";
					try {
						WfmPerson myPerson = pubPlannerFacade.getPersonByLogin(sessionID, pubPlannerFacade.getSessionInfo(sessionID).getLogin());

						if (myPerson != null) {
							personID = myPerson.getId();
						}
					} catch (ServerException e) {
						LOGGER.error("Error:" + e.getMessage(), e);
						throw GWTExceptionAdapter.createGWTException(e);
					}
					if (model != null) {
						// set ToDo
						if ("publication".equals(model.getPreviewType())) {
							// for subPublications/folders no need to set todo
							// status and status name
							model.setNotesCount("0");
							modelList.add(model);
							continue;
						} else {
							// set ToDo List for logged on user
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
						}
						// get note List
						Map<String, String> notesList = new HashMap<>();
						Vector<Note> allNotes = null;
						if (notesForDocumnent.containsKey(model.getDocumentID())) {
							allNotes = notesForDocumnent.get(model.getDocumentID());
						} else {
							// Reading notes may leave the document open. It is closed again only
							// when it was not open before getNotes but the detailed status
							// afterwards shows it open on the server or by this session. A
							// document that was already open stays open.
							boolean isOpen = false;
							boolean shouldBeClosed = false;

							try {
								// check if document is already open
								isOpen = pubPlannerFacade.isDocumentOpenedOnServer(sessionID, model.getDocumentID());

								allNotes = pubPlannerFacade.getNotes(sessionID, model.getDocumentID(), "");

								if (!isOpen) {
									// check if document is already open and is
									// opened in the session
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
								throw GWTExceptionAdapter.createGWTException(e);
							} catch (Exception ex) {
								model.setNotesCount("0");
								modelList.add(model);
								allNotes = null;
								notesForDocumnent.put(model.getDocumentID(), allNotes);
								LOGGER.error("getSpreadsForGallery() error:" + ex.getMessage(), ex);
							}
						}

						if (allNotes != null && !allNotes.isEmpty()) {
							List<String> spreadPages = new ArrayList<>();
							// Builds the page numbers covered by this spread as strings. For
							// example, first page 4 with 2 pages gives "4" and "5"; zero pages
							// gives an empty list.
							for (int k = model.getFirstPageSEQ(); k < model.getFirstPageSEQ() + model.getPages(); k++) {
								spreadPages.add(k + "");
							}
							for (int i = 0; i < allNotes.size(); i++) {
								Note note = allNotes.get(i);
								if (note != null && note.getChanged() != null && note.getChanged().getState() != null
										&& "todo".equalsIgnoreCase(note.getChanged().getState().trim()) && "todo".equalsIgnoreCase(note.getType().trim())) {
									if (note.getReference() != null && note.getReference().getType() != null) {
										if (note.getParentIDs() != null && note.getParentIDs().getSpread() != null && note.getParentIDs().getSpread().equals(model.getSort() + "")) {
											notesList.put(note.getId(), note.getId());
										}
										// Page-linked notes count when the reference type is
										// "pageindex" (with a non-empty page range) or "page", the
										// parent page lies within this spread's pages, and the
										// parent spread equals this model's sort.
										if (((spreadPages != null && !spreadPages.isEmpty() && "pageindex".equalsIgnoreCase(note.getReference().getType().trim()))
												|| "page".equalsIgnoreCase(note.getReference().getType().trim())) && (note.getParentIDs() != null && note.getParentIDs().getPage() != null)) {
											for (String id : spreadPages) {
												if (note.getParentIDs().getPage().equals(id) && note.getParentIDs().getSpread().equals(model.getSort() + "")) {
													notesList.put(note.getId(), note.getId());
													break;
												}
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

						String currentStatus = "";
						// Only a status the facade actually returned is cached. When none comes
						// back, the status id is "" and the name is null, and the lookup is
						// repeated for the next spread of that document.
						if (documentStatuses.containsKey(model.getDocumentID())) {
							currentStatus = documentStatuses.get(model.getDocumentID());
						} else {
							StatusObjectInputAMF[] listOfStatusObjectInputAMF = new StatusObjectInputAMF[1];
							StatusObjectInputAMF statusDoc = new StatusObjectInputAMF();
							statusDoc.setKeyname("documentstatus");
							statusDoc.setKeynameOfObject("document");
							statusDoc.setObjectID(model.getDocumentID());
							listOfStatusObjectInputAMF[0] = statusDoc;
							StatusObjectlistAMF[] listOfStatusObjectAMF = pubPlannerFacade.getStatusOfObject(sessionID, listOfStatusObjectInputAMF);
							if (listOfStatusObjectAMF != null && listOfStatusObjectAMF.length > 0) {
								currentStatus = listOfStatusObjectAMF[0].getId();
								documentStatuses.put(model.getDocumentID(), currentStatus);
								wfmStatuseMap.put(currentStatus, listOfStatusObjectAMF[0].getLabel());
							}
						}

						model.setStatusID(currentStatus);
						model.setStatusName(wfmStatuseMap.get(currentStatus));
						// A non-empty filter keeps only models whose status id equals it exactly.
						// Folder entries never reach this test, because they were already added
						// above.
						if (statusFilter != null && !"".equals(statusFilter)) {
							if (statusFilter.equals(currentStatus))
								modelList.add(model);
						} else {
							modelList.add(model);
						}
					}
				}
			}

			// Sort by documents
			Collections.sort(modelList, new Comparator<SpreadModel>() {
				@Override
				public int compare(SpreadModel o1, SpreadModel o2) {
					// Collections.sort is stable, so entries with equal docSort keep the order in
					// which they were collected.
					return Integer.compare(o1.getDocSort(), o2.getDocSort());
				}
			});

			return modelList;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	private void setModelProportion(Double proportion, SpreadModel m) {
		if (!proportion.equals(0.0)) {
			if (m.getPreviewType().equalsIgnoreCase("center")) {
				if (proportion.equals(1.4144893111639)) {
					m.setPrevWidthPercent(110.0);
					m.setPrevHeightPercent(80.0);
				} else if (proportion > 1.4144893111639) {
					m.setPrevWidthPercent(110.0);
					if (proportionPercentCenterMap.containsKey(proportion)) {
						m.setPrevHeightPercent(proportionPercentCenterMap.get(proportion) * 80.0);
					} else {
						m.setPrevHeightPercent(1.0 / proportion * 1.4144893111639 * 80.0);
						proportionPercentCenterMap.put(proportion, 1.0 / proportion * 1.4144893111639);
					}
				} else if (proportion < 1.4144893111639) {
					if (proportionPercentCenterMap.containsKey(proportion)) {
						m.setPrevWidthPercent(proportionPercentCenterMap.get(proportion) * 110.0);
					} else {
						m.setPrevWidthPercent(1.0 / proportion * 1.4144893111639 * 110.0);
						proportionPercentCenterMap.put(proportion, 1.0 / proportion * 1.4144893111639);
					}
					m.setPrevHeightPercent(80.0);
				}
			} else {
				if (proportion.equals(0.7066508313539)) {
					m.setPrevWidthPercent(55.0);
					m.setPrevHeightPercent(80.0);
				} else if (proportion > 0.7066508313539) {
					m.setPrevWidthPercent(55.0);
					if (proportionPercentNotCenterMap.containsKey(proportion)) {
						m.setPrevHeightPercent(proportionPercentNotCenterMap.get(proportion) * 80.0);
					} else {
						m.setPrevHeightPercent(1.0 / proportion * 0.7066508313539 * 80.0);
						proportionPercentNotCenterMap.put(proportion, 1.0 / proportion * 0.7066508313539);
					}
				} else if (proportion < 0.7066508313539) {
					if (proportionPercentNotCenterMap.containsKey(proportion)) {
						m.setPrevWidthPercent(proportionPercentNotCenterMap.get(proportion) * 55.0);
					} else {
						m.setPrevWidthPercent(1.0 / proportion * 0.7066508313539 * 55.0);
						proportionPercentNotCenterMap.put(proportion, 1.0 / proportion * 0.7066508313539);
					}
					m.setPrevHeightPercent(80.0);
				}
			}
		} else {
			m.setPrevWidthPercent(110.0);
			m.setPrevHeightPercent(80.0);
		}
	}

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
            Map<String, String> workflowStatuses = new HashMap<String, String>();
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
							m.setName(StatusesParser.getStatusByID(status.getId()).getLangNames()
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
    /**
     * Target width/height ratio of a template box; a box's width is its height times this value.
     */
    private static final Double TEMPLATE_WIDTH_HEIGHT_PROPORTION = 1.64;

    @Override
    public List<TemplateModel> getAllTemplates(String sessionID) throws GWTException{
        com.velmedex.publication.server.PublicationServiceImpl.LOGGER.trace("getAllTemplates()");
        List<TemplateModel> result = new ArrayList<TemplateModel>();
        try {
           List<Object> templates = this.pubPlannerFacade.getPageItems(sessionID, true, "", "", AMFTemplate.class);

           if(templates != null && !templates.isEmpty()){
               for (int index = 0; index < templates.size(); index ++){
                   if(templates.get(index) instanceof AMFTemplate){
                       AMFTemplate template = (AMFTemplate)templates.get(index);
                       if(template != null){
                           TemplateModel m = new TemplateModel();
                           m.setHeightTemplate(this.pubPlannerFacade.getHeightOfPreviewInGrids(sessionID)+"");
                           // The width is derived from the grid height; a height of 100 gives
                           // "164.0". The facade is asked for the height twice per template.
                           m.setWidthTemplate((this.pubPlannerFacade.getHeightOfPreviewInGrids(sessionID)*com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)+"");
                           m.setID(template.getId());
                           m.setName(template.getName());
                           m.setLabel(template.getLabel());
                           m.setDomainID(template.getDomainID());
                           m.setDomainName(template.getDomainName());
                           BufferedImage image = null;
                           try{
                               // A null preview makes the stream constructor throw. This is caught
                               // here and ends in the marker strings below.
                               image = ImageIO.read(new ByteArrayInputStream(template.getPreview()));
                           }catch(Exception e){com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("getAllTemplates()urlException:"+e.getMessage(),e);}
                           if(image != null){
                                int width          = image.getWidth();
                                int height         = image.getHeight();
                                Float proportion = Float.parseFloat(width+"") / Float.parseFloat(height+"");
                                if(proportion.equals(new Float(com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION))){
                                  m.setWidthPrev("100");
                                  m.setHeightPrev("100");
                                }else
                                    if(proportion > new Float(com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)){
                                        m.setWidthPrev("100");
                                        m.setHeightPrev(((int)((100/proportion.floatValue()) *com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)) +"");
                                    }else
                                        if(proportion < new Float(com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)){
                                            m.setWidthPrev(((int)((100/proportion.floatValue())/com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)) +"");
                                            m.setHeightPrev("100");
                                        }
                           }else{
                               m.setWidthPrev("nie dziala");
                               m.setHeightPrev("nie dziala");
                           }
                           result.add(m);
                       }
                   }
               }
           }
        return result;
        } catch(ServerException e){
            com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }catch(Exception e) {
            com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1,"PublicationService", e);
        }
    }

    @Override
    public List<SimplePubModel> getPublicationForTemplate(String sessionID, String templateID, boolean onlyNotLinked) throws GWTException{
        com.velmedex.publication.server.PublicationServiceImpl.LOGGER.trace("getPublicationForTemplate()");
        List<SimplePubModel> result = new ArrayList<SimplePubModel>();
        try {
           // Builds the set of publication IDs linked to templateID; only the keys are used.
           PucPublicationxtemplate[] crossTab = this.pubPlannerFacade.getPucPublicationxtemplate(sessionID, "", templateID, "");
           Map<String,String> crossHash = new HashMap<String,String>();
           if(crossTab != null && crossTab.length > 0){
                for (int index = 0; index < crossTab.length; index ++){
                    PucPublicationxtemplate cross = crossTab[index];
                    if(cross != null){
                        crossHash.put(cross.getPublicationID(), cross.getPublicationID());
                    }
                }
           }
           SimplePublicationResult[] pubList = this.pubPlannerFacade.getAllPublication(sessionID, "0", "");
           if(pubList != null && pubList.length > 0){
               for (int index = 0; index < pubList.length; index ++){
                   SimplePublicationResult singlePub = pubList[index];
                   // Only publications whose deleted flag is exactly "0" are listed.
                   if(singlePub != null && singlePub.getDeleted().equals("0")){
                        // onlyNotLinked true returns publications not linked to the template;
                        // false returns only linked ones.
                        if((onlyNotLinked && !crossHash.containsKey(singlePub.getId())) ||
                            (!onlyNotLinked && crossHash.containsKey(singlePub.getId()))){
                        SimplePubModel m = new SimplePubModel();
                        m.setId(singlePub.getId());
                        m.setName(singlePub.getName());
                        m.setPubPath(singlePub.getPath());
                        result.add(m);
                        }
                   }
               }
           }
        return result;
        } catch(ServerException e){
            com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }
    }
    
    /**
     * Sets the preview box as percentages, keeping the 1.64 width/height frame. When forGrid is
     * true, m's width template must already hold a parseable number, because the shrink step reads
     * it. Both callers set it before calling this method.
     */
    private void setTemplateModelproportion(AMFTemplate template, boolean forGrid, int colWidth, TemplateModel m){
        BufferedImage image = null;
        try{
            // A missing preview or unreadable bytes are logged and leave image null. ImageIO.read
            // also returns null for formats it cannot decode.
            image = ImageIO.read(new ByteArrayInputStream(template.getPreview()));
        }catch(Exception e){com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("getTemplatesForPublication()urlException:"+e.getMessage(),e);}
        if(image != null){
             int width          = image.getWidth();
             int height         = image.getHeight();
             Float proportion = Float.parseFloat(width+"") / Float.parseFloat(height+"");
             // Only an exact Float match counts as equal (164x100 gives 1.64f); anything else goes
             // through the scaling branches.
             if(proportion.equals(new Float(com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION))){
               m.setWidthPrev("100");
               m.setHeightPrev("100");
             }else
                 if(proportion > new Float(com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)){
                     m.setWidthPrev("100");
                     m.setHeightPrev(((int)((100/proportion.floatValue()) *com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)) +"");
                     if(forGrid){
                         // shrink the preview when the template is wider than the grid column
                         if(Float.parseFloat(m.getWidthTemplate()) > colWidth){
                             float decreaseproportion = colWidth / Float.parseFloat(m.getWidthTemplate());
                             m.setWidthPrev(((int)((100)*decreaseproportion))+"");
                             m.setHeightPrev(
                                             (((int)((100/proportion.floatValue()) *com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION))*decreaseproportion)+""
                                               );
                         }
                     }
                 }else
                     if(proportion < new Float(com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)){
                         m.setWidthPrev(((int)((100/proportion.floatValue())/com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)) +"");
                         m.setHeightPrev("100");
                     }
        }else{
            m.setWidthPrev("nie dziala");
            m.setHeightPrev("nie dziala");
        }
    }

    @Override
    public List<TemplateModel> getTemplatesForPublication(String sessionID, String publicationID, boolean onlyNotLinked, String domainID, boolean forGrid , int colWidth, String nameFilter) throws GWTException{
        com.velmedex.publication.server.PublicationServiceImpl.LOGGER.trace("getLibraryForPub()");
        List<TemplateModel> result = new ArrayList<TemplateModel>();
        try {
           // Builds the set of template IDs linked to publicationID.
           PucPublicationxtemplate[] crossTab = this.pubPlannerFacade.getPucPublicationxtemplate(sessionID, "", "", publicationID);
           Map<String,String> crossHash = new HashMap<String,String>();
           if(crossTab != null && crossTab.length > 0){
                for (int index = 0; index < crossTab.length; index ++){
                    PucPublicationxtemplate cross = crossTab[index];
                    if(cross != null){
                        crossHash.put(cross.getTemplateID(), cross.getTemplateID());
                    }
                }
           }           
           List<Object> templates = this.pubPlannerFacade.getPageItems(sessionID, true, "", "", AMFTemplate.class);
           if(templates != null && !templates.isEmpty()){
                for (int index = 0; index < templates.size(); index ++){
                    if(templates.get(index) instanceof AMFTemplate){
                        AMFTemplate template = (AMFTemplate)templates.get(index);
                        // Previews are fetched one template at a time and stored on the template
                        // before it is mapped.
                        byte[] prev = this.pubPlannerFacade.getPageItemPreview(sessionID, new Integer(template.getId()));
                        template.setPreview(prev);
                        if(template != null){
                          // The unlinked branch filters by domain and by name. An empty domainID
                          // or nameFilter disables that filter, and the name match is a
                          // case-insensitive substring.
                          if(onlyNotLinked && !crossHash.containsKey(template.getId())){
                           TemplateModel m = new TemplateModel();
                           if(forGrid){
                               m.setHeightTemplate(this.pubPlannerFacade.getHeightOfPreviewInGrids(sessionID)+"");
                               m.setWidthTemplate((this.pubPlannerFacade.getHeightOfPreviewInGrids(sessionID)*com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)+"");
                           }else{
                               m.setHeightTemplate(this.pubPlannerFacade.getHeightOfPreviewInLists(sessionID)+"");
                               m.setWidthTemplate((this.pubPlannerFacade.getHeightOfPreviewInLists(sessionID)*com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)+"");
                               // The suffix is 340 minus the list width; a list height of 100
                               // gives 176.0.
                               m.setSuffixWidthTemplate((340-(this.pubPlannerFacade.getHeightOfPreviewInLists(sessionID)*com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION))+"");
                           }
                           m.setID(template.getId());
                           m.setName(template.getName());
                           m.setLabel(template.getLabel());
                           m.setDomainID(template.getDomainID());
                           m.setDomainName(template.getDomainName());
                           byte[] imageByteArray = template.getPreview();
                           String base64 = Base64Utils.toBase64(imageByteArray);
                           m.setBase64ByteImg(base64);
                           // A null domainID or nameFilter is only tolerated when the other side
                           // of the check is short-circuited.
                           if(("".equals(domainID) || domainID.equals(template.getDomainID())) &&
                              ("".equals(nameFilter) || template.getLabel().toLowerCase().contains(nameFilter.toLowerCase()))){
                               // The width template is set above, which the forGrid shrink in the
                               // helper depends on.
                               setTemplateModelproportion(template,forGrid,colWidth,m);
                               result.add(m);
                           }
                          }else if(!onlyNotLinked && crossHash.containsKey(template.getId())){
                           TemplateModel m = new TemplateModel();
                           byte[] imageByteArray = template.getPreview();
                           String base64 = Base64Utils.toBase64(imageByteArray);
                           m.setBase64ByteImg(base64);
                           if(forGrid){
                               m.setHeightTemplate(this.pubPlannerFacade.getHeightOfPreviewInGrids(sessionID)+"");
                               m.setWidthTemplate((this.pubPlannerFacade.getHeightOfPreviewInGrids(sessionID)*com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)+"");
                           }else{
                               m.setHeightTemplate(this.pubPlannerFacade.getHeightOfPreviewInLists(sessionID)+"");
                               m.setWidthTemplate((this.pubPlannerFacade.getHeightOfPreviewInLists(sessionID)*com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)+"");
                               m.setSuffixWidthTemplate((340-(this.pubPlannerFacade.getHeightOfPreviewInLists(sessionID)*com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION))+"");
                           }
                           m.setID(template.getId());
                           m.setName(template.getName());
                           m.setLabel(template.getLabel());
                           m.setDomainID(template.getDomainID());
                           m.setDomainName(template.getDomainName());
                           if(("".equals(domainID) || domainID.equals(template.getDomainID()))){
                               setTemplateModelproportion(template, forGrid, colWidth, m);
                               result.add(m);
                           }
                          }
                        }
                    }
                }
           }
        return result;
        } catch(ServerException e){
            com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }
    }

    @Override
    public Boolean linkUnlinkPublicationForTemplate(String sessionID, String templateID, List<String> forUnlink, List<String>forLink) throws GWTException{
        com.velmedex.publication.server.PublicationServiceImpl.LOGGER.trace("linkUnlinkPublicationForTemplate()");
        Boolean result = Boolean.TRUE;
        try{
          // A null or empty templateID makes this a no-op that still returns TRUE.
          if(templateID != null && !"".equals(templateID)){        
            // Unlinks run before links, so an ID present in both lists ends up linked. Empty IDs
            // are skipped in both.
            if(forUnlink != null && !forUnlink.isEmpty())
               for(String publicationID:forUnlink){
                   if(!"".equals(publicationID))
                       this.pubPlannerFacade.deletePucPublicationxTemplate(sessionID, "", templateID, publicationID);
               }
            if(forLink != null && !forLink.isEmpty())
               for(String publicationID:forLink){
                   if(!"".equals(publicationID))
                    this.pubPlannerFacade.insertUpdatePucPublicationxtemplate(sessionID, templateID, publicationID);
               }
          }
        }catch(ServerException e){
                com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
                result = Boolean.FALSE;
                throw GWTExceptionAdapter.createGWTException(e);
        }
        // Failures surface only as GWTException, so any value that reaches the caller is TRUE.
        return result;
    }

    @Override
    public Boolean linkUnlinkTemplateForPublication(String sessionID, String publicationID, List<String> forUnlink, List<String>forLink, Boolean recursive) throws GWTException{
        com.velmedex.publication.server.PublicationServiceImpl.LOGGER.trace("linkUnlinkTemplateForPublication()"+recursive);
        Boolean result = Boolean.TRUE;
        try{
          if(!"".equals(publicationID)){        
            // Both lists are handed to the facade in one call each; unlinking again runs before
            // linking.
            if(forUnlink != null && !forUnlink.isEmpty())
               this.pubPlannerFacade.deletePucPublicationxTemplates(sessionID, forUnlink, publicationID);
            if(forLink != null && !forLink.isEmpty())
               this.pubPlannerFacade.insertUpdatePucPublicationxTemplates(sessionID, forLink, publicationID);
            // The same lists are applied to every publication returned for this ID, then
            // recursively to their results. Recursion depth follows the depth of that tree. The
            // returned value is the one from the last child processed.
            if(recursive){
                SimplePublicationResult[] listPub = this.pubPlannerFacade.getAllPublication(sessionID, publicationID, "");
                if(listPub != null && listPub.length > 0){
                    for (int index = 0; index < listPub.length; index ++){
                        SimplePublicationResult pub = listPub[index];
                        if(pub != null){
                            result = linkUnlinkTemplateForPublication(sessionID,pub.getId(), forUnlink, forLink, true);
                        }
                    }
                }
            }
          }
        }catch(ServerException e){
                com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
                result = Boolean.FALSE;
                throw GWTExceptionAdapter.createGWTException(e);
        }
        return result;
    }

    @Override
    public List<DeletedPubModel> getDeletedTreeData(String sessionID,DeletedPubModel parent) throws GWTException{
        com.velmedex.publication.server.PublicationServiceImpl.LOGGER.trace("getDeletedTreeData()");
        List<DeletedPubModel> result = new ArrayList<DeletedPubModel>();
        try{
            DeletedPublicationResult[] res = null;
            // A null parent requests the root level with ID "0".
            if(parent != null)
                res = this.pubPlannerFacade.getDeletedTree(sessionID,parent.getID());
            else
                res = this.pubPlannerFacade.getDeletedTree(sessionID,"0");
            if(res != null && res.length > 0){
                for (int index = 0; index < res.length; index ++){
                    DeletedPublicationResult sinRes = res[index];
                    if(sinRes != null){
                        DeletedPubModel sinModel = new DeletedPubModel();
                        sinModel.setID(sinRes.getId());
                        sinModel.setLabel(sinRes.getLabel());
                        sinModel.setLabel2(sinRes.getLabel2());
                        sinModel.setNodeType(sinRes.getNodeType());
                        sinModel.setExist(sinRes.isExist()?"1":"0");
                        sinModel.setParentPath(sinRes.getParentPath());
                        sinModel.setParentID(sinRes.getParentID());
                        // Only publication nodes can be expanded; every other node type is a leaf.
                        if("publication".equals(sinRes.getNodeType()))
                            sinModel.setIsBranch(Boolean.TRUE);
                        else
                            sinModel.setIsBranch(Boolean.FALSE);
                        // A checked parent marks its loaded children checked. Otherwise the check
                        // state is left unset.
                        if(parent != null && "1".equals(parent.getCheckState()))
                            sinModel.setCheckState("1");
                        result.add(sinModel);
                    }
                }
            }
        }catch(ServerException e){
                com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
                throw GWTExceptionAdapter.createGWTException(e);
        }
        return result;
    }

    @Override
    public Boolean pernamentDeleteElements(String sessionID,List<DeletedPubModel> models) throws GWTException{
        Boolean result = Boolean.TRUE;
        try{
            String pubID ="";
            if(models != null && !models.isEmpty()){
                for(DeletedPubModel model:models){
                    if(model != null){
                      // A model is skipped when its parent ID equals the ID of the model just
                      // before it in the list. This only works when each child comes right after
                      // its parent; a child placed further down is still deleted on its own. pubID
                      // is updated for every non-null model, including node types that are neither
                      // handled nor deleted.
                      if(!model.getParentID().equals(pubID)){
                        if("publication".equals(model.getNodeType())){
                            // The returned flag is the result of the last delete performed, not a
                            // combined result.
                            result = this.pubPlannerFacade.pernamentDeletePublication(sessionID, model.getID());
                        }else
                            if("document".equals(model.getNodeType())){
                                result = this.pubPlannerFacade.pernamentDeleteDocument(sessionID, model.getID());
                                this.pubPlannerFacade.deleteWfmWorkitemsxtodosByObjectId(sessionID, model.getID());
                            }
                      }
                      pubID = model.getID();
                    }
                }
            }
       }catch(ServerException e){
                com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
                throw GWTExceptionAdapter.createGWTException(e);
       }
        return result;
    }

    @Override
    public Boolean restoreElements(String sessionID, List<DeletedPubModel> models) throws GWTException{
        Boolean result = Boolean.TRUE;
        try{
            if(models != null && !models.isEmpty()){
                for(DeletedPubModel model:models){
                    if(model != null){
                        // A checked publication is restored with TRUE, an unchecked one with
                        // FALSE.
                        if("publication".equals(model.getNodeType())){
                            if("1".equals(model.getCheckState()))
                                result = this.pubPlannerFacade.restorePublication(sessionID, model.getID(), Boolean.TRUE);
                            else
                                result = this.pubPlannerFacade.restorePublication(sessionID, model.getID(), Boolean.FALSE);
                        }else
                            if("document".equals(model.getNodeType())){
                                // The document flag follows its exist value. Values other than "1"
                                // or "0" leave the document untouched.
                                if("1".equals(model.getExist()))
                                    result = this.pubPlannerFacade.restoreDocument(sessionID, model.getID(), Boolean.TRUE);
                                else
                                    if("0".equals(model.getExist()))
                                        result = this.pubPlannerFacade.restoreDocument(sessionID, model.getID(), Boolean.FALSE);
                            }
                    }
                }
            }
       }catch(ServerException e){
                com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
                result = Boolean.FALSE;
                throw GWTExceptionAdapter.createGWTException(e);
       }
       // As with deletion, the result is whatever the last restore call returned.
       return result;
    }

    @Override
    public List<ProductTreeModel> getProductList(String sessionID, String panelstatmentID, String id1,
                                                String id2, String id3, String stringID, String treeTable,
                                                String allRows, String forFindStmt, String searchV1, String searchV2,
                                                String searchV3, String searchV4, int level, String documentID, 
                                                Boolean isUsed, String pathPrefix, String module) throws GWTException{
        // Facade failures and mapping failures are wrapped separately. Only the mapping block
        // wraps every exception, with code -1.
        List<ProductTreeModel> result = new ArrayList<ProductTreeModel>();
        List<AMFProductTreeElement> list = null;
        try{
            list = this.pubPlannerFacade.getProducts(sessionID, panelstatmentID, id1, id2, id3, stringID, treeTable, allRows, forFindStmt, searchV1, searchV2, searchV3, searchV4, level, documentID);
        }catch(ServerException e){
            LOGGER.error("Error:"+e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }
        // A null or empty product list returns a fresh empty list without looking up used
        // products.
        if(list != null && !list.isEmpty()){
            try{
                Map<String,String> usedProducts = new HashMap<String,String>();
                // When isUsed is false, the products already attached to documentID are collected
                // under the key id1|id2|id3|stringID.
                if(!isUsed){
                    List<ProductTreeModel> usedM = this.getProductsForDocument(sessionID, documentID);
                    if(usedM != null && !usedM.isEmpty()){
                        for(ProductTreeModel treeM:usedM){
                            if(treeM != null)
                                usedProducts.put(treeM.getId1()+"|"+treeM.getId2()+"|"+treeM.getId3()+"|"+treeM.getStringID(), "");
                        }
                    }
                }
               for(int index = 0; index < list.size(); index++){
                   AMFProductTreeElement treeElement = list.get(index);
                   if(treeElement != null){
                       ProductTreeModel model = new ProductTreeModel();
                       model.setId1(treeElement.getId1());
                       model.setId2(treeElement.getId2());
                       model.setId3(treeElement.getId3());
                       model.setStringID(treeElement.getStringID());
                       model.setParentStringID(treeElement.getParentStringID());
                       model.setPos(treeElement.getPos());
                       model.setClassID(treeElement.getClassID());
                       model.setUniqueID("setDragFromOther");
                       // The last 12 characters of module are dropped before the image URL is
                       // appended. A shorter module makes substring throw, which is reported
                       // through the -1 path.
                       model.setIcon(module.substring(0, module.length()-12)+treeElement.getImage_url());
                       model.setNewIcon(treeElement.getNew_icon());
                       model.setLabel(treeElement.getLabel());
                       model.setLabel2(treeElement.getLabel2());
                       model.setForceDelete(treeElement.getForceDelete());
                       model.setPanelStatementID(treeElement.getPanelStatementID());
                       model.setDocID(treeElement.getDocID());
                       model.setMasterPage(treeElement.getMasterPage());
                       model.setGridName(treeElement.getGridName());
                       model.setGridElementName(treeElement.getGridElementName());
                       model.setGridID(treeElement.getGridID());
                       model.setGridElementID(treeElement.getGridElementID());
                       model.setPageitemID(treeElement.getPageitemID());
                       model.setPageitemName(treeElement.getPageitemName());
                       model.setTreeTable(treeElement.getTreeTable());
                       model.setBranch(treeElement.getIsBranch());
                       model.setSelected(treeElement.getSelected());
                       model.setLevel(treeElement.getLevel());
                       model.setTableName(treeElement.getTableName());
                       model.setImportID(treeElement.getImportID());
                       model.setIsOpen(Boolean.FALSE);
                       model.setNewValue(treeElement.getNewValue());
                       model.setOldValue(treeElement.getOldValue());
                       model.setChangesDescription(treeElement.getChangesDescription());
                       model.setImageUrl(treeElement.getImage_url());
                       model.setType(treeElement.getType());
                       // Every element gets the same path, pathPrefix followed by "/".
                       model.setPath(pathPrefix+"/");
                       model.setExist(Boolean.TRUE);
                       // isUsed TRUE marks every element used. Otherwise an element is used only
                       // if its four-part key was found among the document's products.
                       if(isUsed)
                           model.setIsUsed(Boolean.TRUE);
                       else 
                        if(usedProducts.containsKey(model.getId1()+"|"+model.getId2()+"|"+model.getId3()+"|"+model.getStringID()))
                            model.setIsUsed(Boolean.TRUE);
                        else
                            model.setIsUsed(Boolean.FALSE);
                       result.add(model);
                   }
               }
           } catch (Exception e) {
               LOGGER.error("Error:"+e.getMessage(), e);
               throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
           }
        }else
            return new ArrayList<ProductTreeModel>();
        return result;
    }
	
	// ********************************************************************************************************************
	// ********************************************************************************************************************
	//                                      Product Management                                                                
	// ********************************************************************************************************************
	// ********************************************************************************************************************	
	
	@Override
	public List<ProductTreeModel> getProductsForDocument(String sessionID, String documentID) throws GWTException {
		// Fields the selection does not carry are filled with "" or FALSE rather than left unset,
		// and the level is always "0", so every entry arrives as a flat top-level node.
		List<ProductTreeModel> result = new ArrayList<ProductTreeModel>();
		try {
			CometProductSelection rawRes[] = this.pubPlannerFacade.getCometProductSelection(sessionID, "", null, null, "", "", documentID, "", "0");
			
			if(rawRes!=null && rawRes.length>0) {
				for (int index = 0; index< rawRes.length; index++) {
					CometProductSelection treeElement = rawRes[index];
					if(treeElement!=null) {
						ProductTreeModel model = new ProductTreeModel();
						model.setId1(treeElement.getRecordId()+"");
						model.setId2(treeElement.getRecordId2()+"");
						model.setId3(treeElement.getRecordId3()+"");
						model.setStringID(treeElement.getRecordStringid());
						model.setParentStringID("");
						model.setPos("");
						model.setClassID("");
						// The list index is prefixed so equal string IDs still give distinct keys:
						// index 3 with string ID "A7" gives "3A7".
						model.setUniqueID(index+""+treeElement.getRecordStringid());
						model.setIcon("");
						model.setNewIcon("");
						model.setLabel(treeElement.getLabel());
						model.setLabel2("");
						model.setForceDelete("");
						model.setPanelStatementID(treeElement.getPanelstatement()+"");
						model.setDocID(treeElement.getDocumentId());
						model.setMasterPage("");
						model.setGridName("");
						model.setGridElementName("");
						model.setGridID("");
						model.setGridElementID("");
						model.setPageitemID(treeElement.getTemplateId()+"");
						model.setPageitemName(treeElement.getTemplateName());
						model.setTreeTable("");
						model.setBranch(Boolean.FALSE);
						model.setSelected("");
						model.setLevel("0");
						model.setTableName("");
						model.setImportID("");
						model.setIsOpen(Boolean.FALSE);
						model.setNewValue("");
						model.setOldValue("");
						model.setChangesDescription("");
						model.setImageUrl("");
						model.setType(treeElement.getType());
						model.setPath(treeElement.getPath());
						model.setExist(treeElement.isExist());
						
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
	public Boolean setProductsForDocument(String sessionID, String documentID, List<ProductTreeModel> models) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			
			if(models!=null)
				LOGGER.info("setProductsForDocument() size=" + models.size());
			else
				LOGGER.info("setProductsForDocument() models is null");
			
			// This stays null when models is null or empty, and that null is handed to the facade
			// as is.
			CometProductSelection[] toSave = null;
			if(models!=null && !models.isEmpty()) {
				toSave = new CometProductSelection[models.size()];
				int index = 0;
				for (ProductTreeModel model : models) {
					try {
						if(model!=null) {
							CometProductSelection sinToSave = new CometProductSelection();
							sinToSave.setId("-1");
							sinToSave.setDocumentId(documentID);
							sinToSave.setLabel(model.getLabel());
							try {
								sinToSave.setPanelstatement(Integer.parseInt(model.getPanelStatementID()));
							} catch(Exception e) {
								LOGGER.info("Error:" + e.getMessage(), e);
								sinToSave.setPanelstatement(0);
							}
							// The record ID has no fallback of its own. A non-numeric or null Id1
							// throws to the per-model catch, which drops the whole model, while
							// the other numeric fields below fall back to 0.
							sinToSave.setRecordId(Integer.parseInt(model.getId1()));
							try {
								sinToSave.setRecordId2(Integer.parseInt(model.getId2()));
							} catch(Exception e) {
								LOGGER.info("Error:" + e.getMessage(), e);
								sinToSave.setRecordId2(0);
							}
							try {
								sinToSave.setRecordId3(Integer.parseInt(model.getId3()));
							} catch(Exception e) {
								LOGGER.info("Error:" + e.getMessage(), e);
								sinToSave.setRecordId3(0);
							}
							sinToSave.setRecordStringid(model.getStringID());
							try {
								sinToSave.setTemplateId(Integer.parseInt(model.getPageitemID()));
							} catch(Exception e) {
								LOGGER.info("Error:" + e.getMessage(), e);
								sinToSave.setTemplateId(0);
							}
							sinToSave.setTemplateName(model.getPageitemName());
							sinToSave.setPath(model.getPath());
							// Sort is one-based from list order: the first model gets 1.
							sinToSave.setSort(index+1);
							
							// The array keeps the full list size. A null model or a model that
							// fails conversion leaves a null slot at its index, and index still
							// advances, so sort numbers follow list positions: with the second of
							// three models null, the saved sorts are 1 and 3.
							toSave[index] = sinToSave;
						} else {
							LOGGER.warn("setProductsForDocument() index" + index + ", model=null"); 
						}
					} catch(Exception e) {
						LOGGER.error("setProductsForDocument() index" + index + ", cannot add product: " + e.getMessage(), e);
					}
					
					
					index++;
				}
			}
			
			// The facade's answer replaces the default TRUE as the method's result.
			result = this.pubPlannerFacade.setProductsForDocument(sessionID, documentID, toSave);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		return result;
	}
	
	
	
	
	
	// ********************************************************************************************************************
	// ********************************************************************************************************************
	//                                      Find Statement                                                                
	// ********************************************************************************************************************
	// ********************************************************************************************************************
	@Override
    public List<FindStatementModel> getFindStatements(String sessionID, Integer classID) throws GWTException {
		List<FindStatementModel> result = new ArrayList<FindStatementModel>();
		try {
		    // A fixed default entry always comes first, ahead of the statements that match the
		    // class.
		    FindStatementModel afsDefault = new FindStatementModel();
		    afsDefault.setId(55);
		    afsDefault.setName("default");
		    afsDefault.setStatement("");
		    afsDefault.setHasStrnigID(0);
		    afsDefault.setClassID(classID);
		    afsDefault.setDescription("");
		    afsDefault.setLabel1("");
		    afsDefault.setLabel2("");
		    afsDefault.setLabel3("");
		    afsDefault.setLabel4("");
		    afsDefault.setValue1("");
		    afsDefault.setValue2("");
		    afsDefault.setValue3("");
		    afsDefault.setValue4("");
		    afsDefault.setUserId(-1);
		    afsDefault.setSequenceNo(-1);
		    afsDefault.setSource("");
            result.add(afsDefault);
            
		    List<Object> fs = this.pubPlannerFacade.getFindStatements(sessionID, 0, false, AMFFindStatement.class);
		    if(fs!=null) {
		        for (int i=0; i<fs.size(); i++) {
		            AMFFindStatement f = (AMFFindStatement)fs.get(i);    
		            // Only statements of the requested class are kept. The facade is asked for all
		            // of them and filtered here.
		            if(f.getClassID()==classID.intValue()) {
		                
		                FindStatementModel afs = new FindStatementModel();
		                afs.setId(f.getId());
		                afs.setName(f.getName());
		                afs.setStatement(f.getStatement());
		                afs.setHasStrnigID(f.getHasStrnigID());
		                afs.setClassID(f.getClassID());
		                afs.setDescription(f.getDescription());
		                afs.setLabel1(f.getLabel1());
		                afs.setLabel2(f.getLabel2());
		                afs.setLabel3(f.getLabel3());
		                afs.setLabel4(f.getLabel4());
		                afs.setValue1(f.getValue1());
		                afs.setValue2(f.getValue2());
		                afs.setValue3(f.getValue3());
		                afs.setValue4(f.getValue4());
		                afs.setUserId(f.getUserId());
		                afs.setSequenceNo(f.getSequenceNo());
		                afs.setSource(f.getSource());
		                
		                result.add(afs);
		            }
		        }
		    }
		    
		} catch(ServerException ex) {
			LOGGER.error("Error:" + ex.getMessage(), ex);
			throw GWTExceptionAdapter.createGWTException(ex);
		}
		
		return result;
	}
	
	
	// ********************************************************************************************************************
	// ********************************************************************************************************************
	//                                      Template Management                                                              
	// ********************************************************************************************************************
	// ********************************************************************************************************************
	private Comparator<TemplateModel> templateComparator = new Comparator<TemplateModel>() {       
		@Override
        public int compare(TemplateModel o1, TemplateModel o2) {
			// Orders by label ignoring case.
			return o1.getLabel().toLowerCase().compareTo(o2.getLabel().toLowerCase());
		}
	};
			
			
	@Override
	public List<TemplateModel> getTemplateForDocument(String sessionID, String documentID, String withPreviews, String search) throws GWTException {
		LOGGER.info("getTemplateForDocument()");
		List<TemplateModel> result = new ArrayList<TemplateModel>();
		
		try {
			PucDocument docs[] = this.pubPlannerFacade.getPucDocuments(sessionID,documentID, "", "");
			// Used as a set of the template IDs linked to the publication of the first matching
			// document. With no document, or no links, it stays empty and only the default entry
			// can be returned.
			Map<String, String> crossHash = new HashMap<String, String>();
			if(docs!=null && docs.length>0) {
				PucDocument docu = docs[0];
				if(docu!=null) {
					// Templates are matched through the publication of the first document
					// returned; any further documents are ignored.
					PucPublicationxtemplate[] crossTab = this.pubPlannerFacade.getPucPublicationxtemplate(sessionID, "", "", docu.getPublicationId().getId());
					if(crossTab!=null && crossTab.length>0) { 
						for (int index=0; index<crossTab.length; index++) {
							PucPublicationxtemplate cross = crossTab[index];
							if(cross!=null) {
								LOGGER.error("getTemplateForDocument.pubPlannerFacade.getPucPublicationxtemplate(" + index + "), templateID=" + cross.getTemplateID() + ", pubid=" + cross.getPublicationID());
								crossHash.put(cross.getTemplateID(), cross.getTemplateID());
							}
						}
					}
				}
			}
			
			List<Object> templates = pubPlannerFacade.getPageItems(sessionID, false, "", "", AMFTemplate.class);
			
			if(templates!=null && !templates.isEmpty()) {
				int index = 0;
				// The default entry is added only when the template list is non-empty. It is
				// sorted along with the rest, so it is not necessarily first.
				TemplateModel m1 = new TemplateModel();
				m1.setID("0");
				m1.setName("default");
				m1.setLabel("Default");
				m1.setDomainID("0");
				m1.setDomainName("");
				result.add(m1);
				
				for (; index<templates.size(); index++) {
					if(templates.get(index) instanceof AMFTemplate) {
						AMFTemplate template = (AMFTemplate)templates.get(index);
						if(template!=null) {
							if(crossHash.containsKey(template.getId())) {
								LOGGER.error("getTemplateForDocument.crossHash(" + index + "), templateID=" + template.getId() + ", name=" + template.getName());
								TemplateModel m = new TemplateModel();
								m.setID(template.getId());
								m.setName(template.getName());
								m.setLabel(template.getLabel());
								m.setDomainID(template.getDomainID());
								m.setDomainName(template.getDomainName());
								result.add(m);
							}
						}
					}
				}
			}
			// Sorting happens after the default entry is added, so the final order is purely by
			// lowercased label.
			Collections.sort(result, templateComparator);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		return result;
	}
	
	
	@Override
	public List<SimpleModel> getTemplateDomains(String sessionID) throws GWTException {
		LOGGER.trace("getTemplateDomains()");
		List<SimpleModel> result = new ArrayList<SimpleModel>();
		
		// Keyed by domain ID, so each domain appears once. When templates share a domain ID, the
		// name from the last one read wins.
		Map<String, String> resHash = new HashMap<String, String>();

		try {
			List<Object> templates = pubPlannerFacade.getPageItems(sessionID, false, "", "", AMFTemplate.class);
			if(templates!=null && !templates.isEmpty()) {
				for (int to=0; to<templates.size(); to++) {
					if(templates.get(to) instanceof AMFTemplate) {
						AMFTemplate template = (AMFTemplate)templates.get(to);
						if(template!=null) {
							resHash.put(template.getDomainID(), template.getDomainName());
						}
					}
				}
			}
			
			// ALL with ID "-1" is always the first entry, even when there are no templates. The
			// domains after it come in hash-map order, not sorted.
			SimpleModel mAll = new SimpleModel();
			mAll.setId("-1");
			mAll.setName("ALL");
			result.add(mAll);
			
			if(resHash!=null && !resHash.isEmpty()) {
				Set<String> keySet = resHash.keySet();
				Iterator<String> keyIt = keySet.iterator();
				while(keyIt.hasNext()) {
					String sinKey = keyIt.next();
					// HashMap accepts a null key, so a template without a domain ID would land
					// here. It is left out of the result.
					if(sinKey!=null) {
						SimpleModel m = new SimpleModel();
						m.setId(sinKey);
						m.setName(resHash.get(sinKey));
						result.add(m);
						
					}
				}
			}
			
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch(Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		
		
		return result;
	}
	
	@Override
	public List<PubTreeGridItemModel> getPublicationsForright(String sessionID, String publicationID) throws GWTException {
		LOGGER.trace("getPublicationsForright()");
		List<PubTreeGridItemModel> result = new ArrayList<PubTreeGridItemModel>();
		try {
			// A null or empty ID is replaced by "0" before the lookup.
			if(publicationID==null || "".equals(publicationID))
				publicationID = "0";
			
			PucPublication publications[] = this.pubPlannerFacade.getPucPublications(sessionID, "", "", publicationID, "", "");
			
			if(publications!=null && publications.length>0) {
				for (int pubIndex=0; pubIndex<publications.length; pubIndex++) {
					PucPublication item = publications[pubIndex];
					if(item!=null) {
						PubTreeGridItemModel m = new PubTreeGridItemModel(item.getId(), "publication", item.getLabel());
						m.setParentID(item.getPublicationId().getId());
						m.setPublicationId(item.getPublicationId().getId());
						m.setHasMetaData(true);
						m.setFileID("");
						m.setFileName("");
						m.setSort(item.getSort()+"");
						m.setFilePath("");
						m.setPublicationTypeId(item.getPublicationtypeId());
						m.setExist(true);
						m.setPanelStatementID(0);
						m.setWmm(Float.valueOf("0.0"));
						m.setHmm(Float.valueOf("0.0"));
						m.setPages(0);
						m.setFirstPageSeq(0);
						// A failure in the type lookup or in translation is only logged. The
						// publication is still added, with whatever type label was set before the
						// failure.
						try {
							if(m.getPublicationTypeId()!=null && !"".equals(m.getPublicationTypeId())) {
								PucPublicationtype[] types = this.pubPlannerFacade.getPucPublicationTypes(sessionID, m.getPublicationTypeId(), "", "");
								if(types!=null && types.length>0) {
									PucPublicationtype type = types[0];
									if(type!=null) {
										m.setPublicationTypeLabel(CASUtils.ifnull(type.getLabel(), ""));
									} else {
										m.setPublicationTypeLabel("");
									}
								} else {
									m.setPublicationTypeLabel("");
								}
							} else {
								m.setPublicationTypeLabel("");
							}
							m.setNodeTypeLang(this.pubPlannerFacade.getTranslation(sessionID, m.getNodeType()));
							// The raw type label has to be set first, because the translation
							// reads it back from the model and replaces it.
							m.setPublicationTypeLabel(this.pubPlannerFacade.getTranslation(sessionID, m.getPublicationTypeLabel()));
						} catch (ServerException e) {
							LOGGER.error("getPublicationsForright() error:" + e.getMessage(), e);
						}
						result.add(m);
					}
				}
			}
			
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		LOGGER.trace("getPublicationsForright() size of res=" + result.size());
		
		return result;
	}
	
	
	@Override
	public List<AccessModel> getPersons(String sessionID, String publicationID) throws GWTException {
		LOGGER.trace("getPersons()");
		List<AccessModel> result = new ArrayList<AccessModel>();
		try {
			SessionInfo sessionInfo = this.pubPlannerFacade.getSessionInfo(sessionID);
			// Without a publication ID, the result is an empty list.
			if(publicationID!=null) {
				PublicationRightResult[] rightForPub = this.pubPlannerFacade.getRightPub(sessionID,  publicationID, "", "");
				Map<String, PublicationRightResult> rightHash = new HashMap<String, PublicationRightResult>();
				if(rightForPub!=null && rightForPub.length>0) {
					for (int index= 0; index<rightForPub.length; index++) {
						PublicationRightResult pubRight = rightForPub[index];
						// Only entries carrying a non-empty person ID other than "0" are kept. A
						// later entry for the same person replaces an earlier one.
						if(null!= pubRight.getPersonID() && !"".equals(pubRight.getPersonID()) && !"0".equals(pubRight.getPersonID()))
							rightHash.put(pubRight.getPersonID(), pubRight);
					}
				}
				
				List<WfmPerson> personList = this.pubPlannerFacade.getAllPersons(sessionID);
				if(personList!=null && !personList.isEmpty()) {
					for (WfmPerson person : personList) {
						if(person!=null) {
							AccessModel m = new AccessModel();
							m.setId(person.getId());
							m.setKeyname(person.getName());
							// A person with no right entry is still built, with all four flags
							// false.
							if(rightHash.containsKey(person.getId())) {
								m.setRead(rightHash.get(person.getId()).isRead());
								m.setUpdate(rightHash.get(person.getId()).isWrite());
								m.setDelete(rightHash.get(person.getId()).isDelete());
								m.setWorkflow(rightHash.get(person.getId()).isWorkflow());
							} else {
								m.setRead(Boolean.FALSE);
								m.setUpdate(Boolean.FALSE);
								m.setDelete(Boolean.FALSE);
								m.setWorkflow(Boolean.FALSE);
							}
							// only persons that have a user in the session's data set are listed
							Serveruser[] users = this.pubPlannerFacade.getUserByDataSet(sessionID, sessionInfo.getDataSetLabel());
							if(users!=null && users.length>0) {
								boolean succes = Boolean.FALSE;
								// The flag ends the search at the first matching user, so each
								// person is added at most once.
								for (int index=0; index<users.length && !succes; index++) {
									Serveruser usr = users[index];
									if(usr!=null && usr.getPersonId().equals(person.getId())) {
										result.add(m);
										succes = Boolean.TRUE;
									}
								}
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
	
	/**
	 * Builds a map from team ID to its right entry for the publication. Null entries and entries
	 * whose team ID is null, empty or "0" are skipped, and a later entry for the same team
	 * replaces an earlier one.
	 */
	private Map<String, PublicationRightResult> getPubRightHash(String sessionID, String publicationID) throws ServerException {
		PublicationRightResult[] rightForPub = this.pubPlannerFacade.getRightPub(sessionID,  publicationID, "", "");
		Map<String, PublicationRightResult> rightHash = new HashMap<String, PublicationRightResult>();
		if(rightForPub!=null && rightForPub.length>0) {
			for (int index= 0; index<rightForPub.length; index++) {
				PublicationRightResult pubRight = rightForPub[index];
				if(pubRight!=null && pubRight.getTeamID()!=null && !"".equals(pubRight.getTeamID()) && !"0".equals(pubRight.getTeamID()))
					rightHash.put(pubRight.getTeamID(), pubRight);
			}
		}
		return rightHash;
	}
	
	@Override
	public List<AccessModel> getTeams(String sessionID, String publicationID) throws GWTException {
		LOGGER.trace("getTeams()");
		List<AccessModel> result = new ArrayList<AccessModel>();
		try {
			if(publicationID!=null) {
				Map<String, PublicationRightResult> rightHash = getPubRightHash(sessionID, publicationID);
				// Unlike persons, every team is listed, with all four flags false when it has no
				// right entry.
				List<WfmTeam> teamList = this.pubPlannerFacade.getAllTeams(sessionID);
				if(teamList!=null && !teamList.isEmpty()) {
					for (WfmTeam team : teamList) {
						if(team!=null) {
							AccessModel m = new AccessModel();
							m.setId(team.getId());
							m.setKeyname(team.getName());
							if(rightHash.containsKey(team.getId())) {
								m.setRead(rightHash.get(team.getId()).isRead());
								m.setUpdate(rightHash.get(team.getId()).isWrite());
								m.setDelete(rightHash.get(team.getId()).isDelete());
								m.setWorkflow(rightHash.get(team.getId()).isWorkflow());
							} else {
								m.setRead(Boolean.FALSE);
								m.setUpdate(Boolean.FALSE);
								m.setDelete(Boolean.FALSE);
								m.setWorkflow(Boolean.FALSE);
							}
							result.add(m);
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
	public Boolean setRightForPub(String sessionID, String publicationID, AccessModel rightModel, boolean forPerson, boolean recursiveForSubPublications) throws GWTException {
		LOGGER.trace("setRightForPub()");
		Boolean result = Boolean.FALSE;
		try {
			// A null or empty publication ID, "0", or a null model skips the facade entirely and
			// returns FALSE.
			if(publicationID!=null && rightModel!=null && !"".equals(publicationID) && !"0".equals(publicationID)) {
				// no right left at all: remove the entry instead of storing an empty one
				if(!rightModel.getRead() && !rightModel.getUpdate() && !rightModel.getDelete() && !rightModel.getWorkflow()) {
					
					// The ID goes into a different argument slot depending on forPerson: a person
					// ID in the slot after the team slot, a team ID in the team slot, and the
					// other slot stays "".
					if(forPerson) {
						result = this.pubPlannerFacade.deleteRightPub(sessionID, publicationID, "", rightModel.getId(), recursiveForSubPublications);
					} else {
						result = this.pubPlannerFacade.deleteRightPub(sessionID, publicationID, rightModel.getId(), "", recursiveForSubPublications);
					}
				} else {
					if(forPerson) {
						result = this.pubPlannerFacade.setRightPub(sessionID, publicationID, "", rightModel.getId(), rightModel.getRead(), rightModel.getUpdate(), rightModel.getDelete(), rightModel.getWorkflow(), recursiveForSubPublications);
					} else {
						result = this.pubPlannerFacade.setRightPub(sessionID, publicationID, rightModel.getId(), "", rightModel.getRead(), rightModel.getUpdate(), rightModel.getDelete(), rightModel.getWorkflow(), recursiveForSubPublications);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		return result;
	}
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

	/**
	 * Unlinks run before links, so an ID in both lists ends up linked. An empty or null templateID
	 * does nothing and still returns TRUE. Empty publication IDs are skipped.
	 */
	@Override
	public Boolean linkUnlinkPublicationForPageTemplate(String sessionID, String templateID, List<String> forUnlink, List<String> forLink) throws GWTException {
        LOGGER.trace("linkUnlinkPublicationForPageTemplate()");
		Boolean result = Boolean.TRUE;
		try {
			if (templateID != null && !"".equals(templateID)) {
				if (forUnlink != null && !forUnlink.isEmpty()) {
					for (String publicationID : forUnlink) {
						if (!"".equals(publicationID)) {
							pubPlannerFacade.deletePucPublicationxpageTemplate(sessionID, "", templateID, publicationID);
						}						
					}
				}
				if (forLink != null && !forLink.isEmpty()) {
					for (String publicationID : forLink) {
						if (!"".equals(publicationID)) {
							pubPlannerFacade.insertUpdatePucPublicationxpagetemplate(sessionID, templateID, publicationID);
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
	public Boolean setChangeFirstPageSeq(String sessionID, String type, String nodeID, int newFirstpage) throws GWTException {
        LOGGER.trace("setChangeFirstPageSeq()");
		Boolean result = Boolean.TRUE;
		try {
			pubPlannerFacade.setStartPage(sessionID, type, nodeID, newFirstpage);	
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}
	
	@Override
	public String getCurrentFirstPage(String sessionID, String nodetype, String nodeID) throws GWTException {
        LOGGER.trace("setChangeFirstPageSeq()");
		String result = "0";
		try {
			result = pubPlannerFacade.getCurrentFirstPage(sessionID, nodetype, nodeID);
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = "0";
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}
	
	@Override
	public Integer getLastPublicationSort(String sessionID, String parentID) throws GWTException {
        LOGGER.trace("setChangeFirstPageSeq()");
		Integer result = 0;
		try {
			result = pubPlannerFacade.getLastPublicationSort(sessionID, parentID);
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = 0;
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}
	
	/**
	 * Gives the creator of every publication the rights set below. A publication whose creator
	 * login maps to no person is skipped. The first facade error stops the loop, so publications
	 * later in the array are left unchanged.
	 */
	@Override
	public Boolean synchronizePublicationRightForOwner(String sessionID) throws GWTException {		
        LOGGER.trace("synchronizePublicationRightForOwner()");
        Boolean result = Boolean.TRUE;
		try {
			PucPublication pubs[] = pubPlannerFacade.getPucPublications(sessionID, "", "", "", "", "");
			if (pubs != null && pubs.length > 0) {
				for (int index = 0; index < pubs.length; index++) {
					PucPublication pub = pubs[index];
					if (pub != null) {
						String login = pub.getCreatedby();
						WfmPerson person = pubPlannerFacade.getPersonByLogin(sessionID, login);
						if (person != null) {
							String personID = person.getId();
							pubPlannerFacade.setRightPub(sessionID, pub.getId(), "", personID, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
						}						
					}
				}
			}			
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	@Override
	public String getDBName(String sessionID) throws GWTException {
		String result = "";
		try {
			result = pubPlannerFacade.getDBName(sessionID);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = "";
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
		
	}

	/**
	 * Walks up the parent chain, nearest parent first. Example: C inside B inside top-level A
	 * gives [B, A]. The walk ends at a parent id of "0" or "". A missing publication, or an input
	 * id of "0" or "", gives an empty list.
	 */
	private List<String> getPublicationParentsList(String sessionID, String publicationID) throws GWTException{
		List<String> result = new ArrayList<>();
		try {
			if (!"0".equals(publicationID) && !"".equals(publicationID)) {
			    PucPublication pubs[] = pubPlannerFacade.getPucPublications(sessionID, publicationID, "", "", "", "");
			    if (null != pubs && pubs.length > 0) {
			            PucPublication pub = pubs[0];
			            if (null != pub && null != pub.getPublicationId() && !"0".equals(pub.getPublicationId().getId()) && !"".equals(pub.getPublicationId().getId())) {
							result.add(pub.getPublicationId().getId());
							result.addAll(getPublicationParentsList(sessionID, pub.getPublicationId().getId()));
			            }
			    }
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}
	
	/**
	 * Lists one level of publications the current person may read, minus excluded IDs. With
	 * withoutParents set, the ancestors of each excluded ID are excluded too. The client can then,
	 * for example, offer only targets that are not the item itself or one of its parents.
	 */
	@Override
	public List<PubTreeGridItemModel> getOnlyPublicationList(String sessionID, PubTreeGridItemModel treeItemModel, List<String> withoutPubIDs, boolean withoutParents) throws GWTException {
		long time = System.currentTimeMillis();
		String elelmentID = "0";
		String elelmentType = "publication";
		int panelStatementID = 150;
		int level = 0;
		// Used as a set: only its keys are read. The parent lookups run before the tree is loaded,
		// so a failure there throws before any tree work is done.
		Map<String, String> without = new HashMap<>();
		if (withoutPubIDs != null && !withoutPubIDs.isEmpty()) {
			for (String id : withoutPubIDs) {
				without.put(id, id);
				if (withoutParents) {
					List<String> parentsList = getPublicationParentsList(sessionID, id);
					if (null != parentsList && !parentsList.isEmpty()) {
						for (String parentID : parentsList) {
							without.put(parentID, parentID);
						}
					}
				}
			}
		}
		
		List<PubTreeGridItemModel> models = new ArrayList<PubTreeGridItemModel>();
		try {
			SessionInfo session = pubPlannerFacade.getSessionInfo(sessionID);
			// With no node given, only the synthetic root "0" is returned. If the root is
			// excluded, the top level under "0" is loaded in its place, at level 0.
			if (treeItemModel == null) {
				if (!without.containsKey("0")) {
					PubTreeGridItemModel m = new PubTreeGridItemModel("0", "root", "Root");
					m.setIsIndesignMode(Boolean.TRUE);
					m.setHasMetaData(Boolean.TRUE);
					m.setFileID("");
					m.setFileName("");
					m.setSort("0");
					m.setFilePath("");
					m.setPublicationTypeId("");
					m.setExist(Boolean.TRUE);
					m.setPanelStatementID(150);
					m.setWmm(Float.valueOf("0.0"));
					m.setHmm(Float.valueOf("0.0"));
					m.setPages(0);
					m.setPublicationId(elelmentID);
					m.setParentID(elelmentID);
					m.setFirstPageSeq(0);
					m.setNodeType("publication");	
					models.add(m);
					return models;
				} else {
					elelmentID = "0";
					elelmentType = "publication";
					level = 0;
					panelStatementID = 150;	
				}
				
			} else {
				elelmentID = treeItemModel.getId();
				elelmentType = treeItemModel.getNodeType();
				level = 1;	
				panelStatementID = treeItemModel.getPanelSptementID();
			}
			ListResult[] list = null;
			try {
				list  = pubPlannerFacade.getTree(sessionID, elelmentID, elelmentType, level, "", "", false, panelStatementID, "", "", "", "");
			} catch (ServerException e) {
				LOGGER.error("Error:" + e.getMessage(), e);
				throw GWTExceptionAdapter.createGWTException(e);
			}			
			// Person and team lookups fail the whole call, unlike the translation lookups below.
			String personID = "";
			List<String> teamIdsList = new ArrayList<String>();
			try {
				personID = getPersonIdByLogin(sessionID, session.getLogin());
				teamIdsList = getTeamListByPerson(sessionID, personID);			
			} catch (ServerException ex) {
				LOGGER.error("Error:" + ex.getMessage(), ex);
				throw GWTExceptionAdapter.createGWTException(ex);
			}
			PubTreeGridItemModel m = null;
			if(list != null) {
				for (ListResult item : list) {
					m = new PubTreeGridItemModel(item.getId(), item.getItemType(), item.getLabel());
					m.setIsIndesignMode(Boolean.TRUE);
					if ("publication".equals(item.getItemType())) {						
						// With no person ID, no rights are set here, so the read check below
						// decides on the model's default rights.
						if (!"".equals(personID)) {
							//1.Set read, write, delete rights for person
							PublicationRightResult publicationRights[] = pubPlannerFacade.getRightPub(sessionID, item.getId(), "", personID);
							if (publicationRights != null && publicationRights.length > 0) {
								PublicationRightResult resRight = publicationRights[0];
								if (resRight != null) {
									m.setReadRight(resRight.isRead());
									m.setWriteRight(resRight.isWrite());
									m.setDeleteRight(resRight.isDelete());
								}
							}						
							//2.Set read, write, delete rights for team					
							if (teamIdsList != null && !teamIdsList.isEmpty()) {
								for (int index = 0; index < teamIdsList.size(); index++) {
									if (m.getReadRight() && m.getWriteRight() && m.getDeleteRight()) {
										break;
									}	
									String sinTeamID = teamIdsList.get(index);
									if (sinTeamID != null && !"".equals(sinTeamID)) {
										publicationRights = pubPlannerFacade.getRightPub(sessionID, item.getId(), sinTeamID, "");
										if (publicationRights != null && publicationRights.length > 0) {
											PublicationRightResult resRight = publicationRights[0];											
											if (resRight != null) {
												if (!m.getReadRight()) {
													m.setReadRight(resRight.isRead());
												}
												if (!m.getWriteRight()) {
													m.setWriteRight(resRight.isWrite());
												}
												if (!m.getDeleteRight()) {
													m.setDeleteRight(resRight.isDelete());
												}
											}
										}
									}
								}	
							}
						}					
						m.setParentID(item.getPublicationID());
						m.setPublicationId(item.getPublicationID());
					}				
					m.setHasMetaData(item.hasMetadata());
					m.setFileID(item.getFileID());
					m.setFileName(item.getFileName());
					m.setSort("" + item.getSort());
					m.setFilePath(item.getFilePath());
					m.setPublicationTypeId(item.getPublicationTypeID());
					m.setExist(item.getExist());
					m.setPanelStatementID(item.getPanelStatementID());
					m.setWmm(item.getWmm());
					m.setHmm(item.getHmm());
					m.setPages(item.getPages());
					// Replaces the publicationId set above for publication rows. Every row carries
					// the ID of the node that was expanded, or "0" at the top level.
					m.setPublicationId(elelmentID);
					m.setFirstPageSeq(item.getFirstPqSeq());
					m.setPublicationTypeLabel(item.getPublicationTypeLabel());
					// Every row is labelled "publication", whatever item type the tree returned.
					m.setNodeType("publication");	
					// A translation failure is only logged: the row keeps its untranslated labels
					// and is still listed.
					try {
						m.setNodeTypeLang(pubPlannerFacade.getTranslation(sessionID, m.getNodeType()));
						m.setPublicationTypeLabel(pubPlannerFacade.getTranslation(sessionID, m.getPublicationTypeLabel()));
					} catch (ServerException e) {
						LOGGER.error("getOnlyPublicationList() error:" + e.getMessage(), e);
					}
					//3.Set hasTodos
					m.setHasTodos(false);
					// Rows without read right, or with an excluded ID, are dropped after being
					// built.
					if (m.getReadRight() && !without.containsKey(m.getId())) {
						models.add(m);
					}					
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
	 * The sort change runs only when both sort values are given and differ. Its result then
	 * replaces the result of the name/type/status update.
	 */
	@Override
	public Boolean setPublicationNameAndTypeAndStatus(String sessionID, String publicationID, String label, String typeID,
			String newSort, String oldSort, String parentPublicationID, String statusId, String description) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			result = pubPlannerFacade.setPublicationNameAndTypeAndStatus(sessionID, publicationID, label, typeID, statusId, description);
			if (newSort != null && oldSort != null && !newSort.equals(oldSort)) {
				result = pubPlannerFacade.changeSortForPublication(sessionID, parentPublicationID, publicationID, oldSort, newSort);
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}
	
	/**
	 * Builds the detail rows for one document. It reloads the children of the document's parent at
	 * level 2 and uses the first entry whose ID and "document" type match. No match, or a null
	 * model, gives an empty list. Each label comes from translationHash by key, with an English
	 * default when the key is missing. translationHash must not be null once a match is found.
	 */
	@Override
	public List<ExtendSimpleModel> getDocumentDetails(String sessionID, PubTreeGridItemModel documentModel, Map<String, String> translationHash) throws GWTException {
        LOGGER.trace("getDocumentDetails()");
		List<ExtendSimpleModel> result = new ArrayList<>();
		try {
			if (documentModel != null) {
		        ListResult[] docs = pubPlannerFacade.getTree(sessionID, documentModel.getParentID(), "publication", 2, "", "", false, 150, "", "", "", "");  
		        if (docs != null) {
		        	for (int index = 0; index < docs.length; index++) {
		        		ListResult item = docs[index];
		        		if (item != null && "document".equals(item.getItemType()) && item.getId().equals(documentModel.getId())) {
							result.add(new ExtendSimpleModel("name", item.getLabel(), translationHash.get("name") != null ? translationHash.get("name") : "Name"));
							result.add(new ExtendSimpleModel("label2", item.getLabel2() != null ? item.getLabel2() : "", translationHash.get("label2") != null ? translationHash.get("label2") : "Alternative name"));
							result.add(new ExtendSimpleModel("description", item.getDescription() != null ? item.getDescription() : "", translationHash.get("description") != null ? translationHash.get("description") : "Description"));
							result.add(new ExtendSimpleModel("sort", item.getSort() + "", translationHash.get("sort") != null ? translationHash.get("sort") + "" : "Sort"));
							//document workflow status
							StatusObjectInputAMF listOfStatusObjectInputAMF[] = new StatusObjectInputAMF[1];
							StatusObjectInputAMF statusDoc = new StatusObjectInputAMF();
				            statusDoc.setKeyname("documentstatus");            
				            statusDoc.setKeynameOfObject("document");
				            statusDoc.setObjectID(item.getId());
				            listOfStatusObjectInputAMF[0] = statusDoc;
				            StatusObjectlistAMF[] listOfStatusObjectAMF = pubPlannerFacade.getStatusOfObject(sessionID, listOfStatusObjectInputAMF);		
				            // The workflow and status rows appear only when a status is returned.
				            // The workflow name also needs a process for the document. The status
				            // comes from the first element only.
				            if (listOfStatusObjectAMF != null && listOfStatusObjectAMF.length > 0) {
				            	WfmProcess process = pubPlannerFacade.getWfmProcessForDocument(sessionID, item.getId());
				            	if (null != process) {
				            		result.add(new ExtendSimpleModel("documentWorkflow", null != process.getName() ? process.getName() : "unknown", translationHash.get("wokflowname") != null ? translationHash.get("wokflowname") : "Workflow name:")); //Workflow name
							    }
				            	//document workflow status
				    			result.add(new ExtendSimpleModel("documentStatus", listOfStatusObjectAMF[0].getLabel() != null ? listOfStatusObjectAMF[0].getLabel() : "", translationHash.get("documentStatus") != null ? translationHash.get("documentStatus") : "Document status:"));
				    		}
							//document path
							result.add(new ExtendSimpleModel("path", item.getFilePath() +"\\"+item.getFileName(), translationHash.get("path") != null ? translationHash.get("path") + "" : "Path"));
							//source document path
							if (item.getSourceDocumentID() != null && !"".equals(item.getSourceDocumentID())) {
								// Only the first document, and its first file, are used.
								PucDocument documents[] = pubPlannerFacade.getPucDocuments(sessionID, item.getSourceDocumentID(), "", "");
								if (documents != null && documents.length > 0) {
									PucDocument sourceDoc = documents[0];
									if (sourceDoc != null) {
										PucFile pucFiles[] = pubPlannerFacade.getPucFiles(sessionID, "", "", sourceDoc.getId());
										if (pucFiles != null && pucFiles.length > 0) {
											PucFile pucFile = pucFiles[0];
											if (pucFile != null) {
												result.add(new ExtendSimpleModel("sourcedocumentPath", pucFile.getFilepath() + "/" + pucFile.getFilename(), translationHash.get("sourcedocumentPath") != null ? translationHash.get("sourcedocumentPath") + "" : "sourcedocumentPath"));
											}
										}										
										//source document publication path
										if (sourceDoc.getPublicationId() != null) {
											String sourcePublicationPath = pubPlannerFacade.getPublicationPath(sessionID, sourceDoc.getPublicationId().getId());
											result.add(new ExtendSimpleModel("sourceDocPub", sourcePublicationPath, translationHash.get("sourceDocPub") != null ? translationHash.get("sourceDocPub") + "" : "sourceDocPub"));
										}
									}
								}
								
							} else if (!"".equalsIgnoreCase(item.getMasterDocumentFilePath()) && !"-".equalsIgnoreCase(item.getMasterDocumentFilePath()) && !"-".equalsIgnoreCase(item.getMasterDocumentFileName()) && ! "null".equalsIgnoreCase(item.getMasterDocumentFileName()) && item.getMasterDocumentFileName() != null) {
								result.add(new ExtendSimpleModel("masterDocumentPath", item.getMasterDocumentFilePath() + "" + item.getMasterDocumentFileName(), translationHash.get("masterDocumentPath") != null ? translationHash.get("masterDocumentPath") + "" : "Masterdocument path"));
							}							
							// Falls back to the raw login when no person is found.
							WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, item.getCreatedBy());
							WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID, item.getUpdatedBy());
							result.add(new ExtendSimpleModel("createdbymodel", personCreatedBy != null ? personCreatedBy.getName() : item.getCreatedBy(), translationHash.get("createdbymodel") != null ? translationHash.get("createdbymodel") + "" : "Created by"));
							result.add(new ExtendSimpleModel("createdonmodel", CASUtils.getFormattedYMDHMSDate(item.getCreatedOn(), true), translationHash.get("createdonmodel") != null ? translationHash.get("createdonmodel") + "" : "Created on"));
							result.add(new ExtendSimpleModel("updatebymodel", personUpdatedBy != null ? personUpdatedBy.getName() : item.getUpdatedBy(), translationHash.get("updatebymodel") != null ? translationHash.get("updatebymodel") + "" : "Update by"));
							result.add(new ExtendSimpleModel("updateonmodel", CASUtils.getFormattedYMDHMSDate(item.getUpdatedOn(), true), translationHash.get("updateonmodel") != null ? translationHash.get("updateonmodel") + "" : "Update on"));
							if (item.isOpenOnDesktop() || item.isOpenOnServer()) {
								//Open on desktop or on server (indesign)
								ExtendSimpleModel statusOpenModel = new ExtendSimpleModel();
								statusOpenModel.setId("statusOpen");
								statusOpenModel.setTranslateId(translationHash.get("statusOpen") != null ? translationHash.get("statusOpen") + "" : "Status");
								// When the document is open on both, the desktop is reported.
								if (item.isOpenOnDesktop()) {
									statusOpenModel.setName("Indesign desktop");
								} else if (item.isOpenOnServer()) {
									statusOpenModel.setName("Indesign server");
								}
								result.add(statusOpenModel);
								result.add(new ExtendSimpleModel("openOn", CASUtils.getFormattedYMDHMSDate(item.getOpenedOn(), true), translationHash.get("openOn") != null ? translationHash.get("openOn") + "" : "Open on"));
								WfmPerson personOpenBy = null;
								if (null != item.getIsOpenByWho() && !"".equals(item.getIsOpenByWho())) {
									personOpenBy = pubPlannerFacade.getPersonByLogin(sessionID, item.getIsOpenByWho());
								}
								result.add(new ExtendSimpleModel("openBy", null != personOpenBy ? personOpenBy.getName() : "", translationHash.get("openBy") != null ? translationHash.get("openBy") + "" : "Is open by"));
							}	
							// Stops after the first matching document.
							break;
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

    /**
     * Builds the label/value rows for one publication. The rows are added in display order. A row
     * whose translation is missing falls back to an English caption.
     */
    @Override
    public List<ExtendSimpleModel> getPublicationDetails(final String sessionID,
			final PubTreeGridItemModel publicationModel, Map<String, String> translationHash)
			throws GWTException {
		LOGGER.trace("getPublicationDetails()");
		List<ExtendSimpleModel> result = new ArrayList<ExtendSimpleModel>();

		// Only ServerException is converted. A null translationHash or a null item id throws
		// NullPointerException, which reaches the client unwrapped.
		try {
			if (publicationModel != null) {
				// The publication is looked up among its parent's children, so the parent id must
				// be set on the model.
				ListResult[] docs = pubPlannerFacade.getTree(sessionID,
						publicationModel.getParentID(), "publication", 2,
						"", "", false,150, "", "", "", "");
				if (docs != null) {
					for (int index = 0; index < docs.length; index++) {
						ListResult item = docs[index];
						// Only rows of type "publication" with the requested id are used. If
						// several match, the whole block of rows is added once per match.
						if (item != null
								&& "publication".equals(item.getItemType())
								&& item.getId().equals(
										publicationModel.getId())) {
							result.add(new ExtendSimpleModel("name", item
									.getLabel(),translationHash.get("name")!=null?translationHash.get("name"):"Name"));
							result.add(new ExtendSimpleModel("description", item
									.getDescription() != null ? item
									.getDescription() : "",translationHash.get("description")!=null?translationHash.get("description"):"Description"));
							result.add(new ExtendSimpleModel("sort", item
									.getSort()
									+ "",translationHash.get("sort")!=null?translationHash.get("sort")+"":"Sort"));
							result.add(new ExtendSimpleModel(
									"publicationtype", item
											.getPublicationTypeLabel(),translationHash.get("publicationtype")!=null?translationHash.get("publicationtype")+"":"Publication type"));
							// The status query is for this one object only, so only the first
							// answer entry is read below.
							StatusObjectInputAMF[] listOfStatusObjectInputAMF = new StatusObjectInputAMF[1];
							StatusObjectInputAMF statusDoc = new StatusObjectInputAMF();
							statusDoc.setKeyname("status");
							statusDoc.setKeynameOfObject("publication");
							statusDoc.setObjectID(item.getId());
							listOfStatusObjectInputAMF[0] = statusDoc;
							//HERE WE ARE ADDING THE PROCESS NAME
							WfmProcess process = pubPlannerFacade
									.getWfmProcessForDocument(sessionID, item.getId());
							// The workflow row is added only when a process exists. A process with
							// no name shows "unknown". The translation key "wokflowname" is the
							// key looked up, spelled as it is.
							if(null!=process){
								result.add(new ExtendSimpleModel("publicationWorkflow", null!=process.getName()?process.getName():"unknown", translationHash.get("wokflowname")!=null?translationHash.get("wokflowname"):"Workflow name:"));
							}
							// Read the current status from ws
							// wf
							StatusObjectlistAMF[] listOfStatusObjectAMF = pubPlannerFacade
									.getStatusOfObject(sessionID,
											listOfStatusObjectInputAMF);
							// The status row is skipped when the facade returns null or no
							// entries.
							if (listOfStatusObjectAMF != null
									&& listOfStatusObjectAMF.length > 0) {
								result.add(new ExtendSimpleModel("status",
										listOfStatusObjectAMF[0].getLabel() != null ? listOfStatusObjectAMF[0]
												.getLabel() : "",translationHash.get("status")!=null?translationHash.get("status")+"":"Status"));
							}
							// When no person matches a login, the raw login is shown instead of a
							// name.
							WfmPerson personCreatedBy = pubPlannerFacade
									.getPersonByLogin(sessionID,
											item.getCreatedBy());
							WfmPerson personUpdatedBy = pubPlannerFacade
									.getPersonByLogin(sessionID,
											item.getUpdatedBy());
							// Created by ->getPersonByLogin(sessionID,
							// item.getCreatedBy())
							result.add(new ExtendSimpleModel("createdbymodel",
									personCreatedBy != null ? personCreatedBy
											.getName() : item.getCreatedBy(),translationHash.get("createdbymodel")!=null?translationHash.get("createdbymodel")+"":"Created by"));

							// Created on
							result.add(new ExtendSimpleModel("createdonmodel",
									CASUtils.getFormattedYMDHMSDate(
											item.getCreatedOn(), true),translationHash.get("createdonmodel")!=null?translationHash.get("createdonmodel")+"":"Created on"));
							// Update by ->getPersonByLogin(sessionID,
							// item.getUpdatedBy())
							result.add(new ExtendSimpleModel("updatebymodel",
									personUpdatedBy != null ? personUpdatedBy
											.getName() : item.getUpdatedBy(),
											translationHash.get("updatebymodel")!=null?translationHash.get("updatebymodel")+"":"Update by"));
							// Updated on
							result.add(new ExtendSimpleModel("updateonmodel",
									CASUtils.getFormattedYMDHMSDate(
											item.getUpdatedOn(), true),translationHash.get("updateonmodel")!=null?translationHash.get("updateonmodel")+"":"Update on"));
						}

					}
				}
			}
			return result;
		} catch (final ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

    @Override
    public Boolean preCheckTreeElement(String sessionID, String publicationID,
			Boolean recursive) throws GWTException {
		LOGGER.trace("preCheckTreeElement()");
		Boolean result = Boolean.TRUE;
		try {
			result = pubPlannerFacade.preCheckTreeElement(sessionID, publicationID, recursive);
			return result;
		} catch (final ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);

		}
	}

    @Override
    public Boolean preCheckDocumentCloseOpenBy(final String sessionID, final String documentID)
			throws GWTException {
		LOGGER.trace("preCheckDocumentCloseOpenBy()");
		Boolean result = Boolean.TRUE;
		try {
			result = pubPlannerFacade.preCheckDocumentCloseOpenBy(sessionID, documentID);
			return result;
		} catch (final ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);

		}
	}

    @Override
    public Boolean preCheckDocumentCloseOpenOn(final String sessionID, final String documentID)
			throws GWTException {
		LOGGER.trace("preCheckDocumentCloseOpenOn()");
		Boolean result = Boolean.TRUE;
		try {
			result = pubPlannerFacade.preCheckDocumentCloseOpenOn(sessionID, documentID);
			return result;
		} catch (final ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);

		}
	}

    @Override
    public List<SimpleModel> getMasterPagesNames(final String sessionID, final String documentID,
            final String spreadID) throws GWTException {
		LOGGER.trace("getMasterPagesNames()");
		List<SimpleModel> result = new ArrayList<SimpleModel>();

		return result;
	}

    /**
     * Allows only ASCII digits, A-Z, a-z, '_', '.', '-' and the umlauts ä, Ä, ö, Ö, ü, Ü. For
     * example, "Plan_2.ä" passes and "Plan 2" fails on the space.
     */
    @Override
    public Boolean documentNamePreCheck(String sessionID, String documentName) throws GWTException {
    	   Boolean result = Boolean.TRUE;
    	   try {
    		// An empty name passes. A null name throws NullPointerException here, which is wrapped
    		// with code -1.
    		int length=   documentName.length();
    		for (int index = 0; index < length; index++) {
    			char s = documentName.charAt(index);
    			if((s >= 48 && s <=57) ||(s >= 65 && s <=90)||(s >= 97 && s <=122)||(s == 95)||(s == 46)||(s == 45)||(s == 228)||(s == 196)||(s == 246)||(s == 214)||(s == 252)||(s == 220)){
    				//nothing to do, character is allowed
    			}else{
    				result = Boolean.FALSE;
    				return result;
    			}
    		}
		} catch (Exception e) {
    		LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
    	}
    	return result;
    }
    
    @Override
    public String markDeleteTreeElements(final String sessionID,
			final List<PubTreeGridItemModel> models) throws GWTException {
		// Stays "0" when the list is null, empty, or holds only null models.
		String retValue = "0";
		try {
			if(models!=null&&!models.isEmpty()){
				for(PubTreeGridItemModel model : models){
					if(model!=null){
						boolean b= pubPlannerFacade.markDeleteTreeElement(sessionID, model.getNodeType(), model.getId());
						if(b){
							retValue="1";
						}else{
							retValue="0";
						}
					}
				}
			}
			
		} catch (final ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);

		}
		return retValue;
	}
    
    /**
     * Returns FALSE when any master document's label2 equals the name exactly (case-sensitive),
     * and TRUE otherwise, including when there are no master documents.
     */
    @Override
    public Boolean checkMasterDocuments(String sessionID, String masterDocName) throws GWTException {
    	try {
			List<DocumentModel> models = getAllMasterDocument(sessionID, true, false);
			if(null!=models&&!models.isEmpty()){
				for(DocumentModel dm : models){
					if(null!=dm&&null!=dm.getLabel2()&&dm.getLabel2().equals(masterDocName)){
						return Boolean.FALSE;
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
    	return Boolean.TRUE;
    }
    
    /**
     * Returns TRUE for a null or empty list. Stops at the first element that fails.
     */
    @Override
    public Boolean preCheckTreeElements(final String sessionID,
			final List<PubTreeGridItemModel> modelList, final Boolean recursive)
			throws GWTException {
		LOGGER.trace("preCheckTreeElements()");
		Boolean result = Boolean.TRUE;
		try {
			if(modelList!=null&&!modelList.isEmpty()){
				for(PubTreeGridItemModel model : modelList){
					if(model!=null){
						// Only documents honour the caller's recursive flag. Every other node type
						// is always checked recursively.
						if("document".equals(model.getNodeType())){
							result = pubPlannerFacade.preCheckTreeElement(sessionID, model.getId(), recursive);
						}else{
							result = pubPlannerFacade.preCheckTreeElement(sessionID, model.getId(), true);
						}
						if(!result){
							break;
						}
					}					
				}
			}
			return result;
		} catch (final ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);

		}
	}
    
    @Override
    public List<LibraryAssetXdocumentModel> getLibraryAssets(String sessionID,
			String documentID, String spreadID, String pageID, String servletPefix)
			throws GWTException {
		LOGGER.info("getLibraryAssets(" + documentID + ", " + spreadID + ", "
				+ pageID + ")");
		List<LibraryAssetXdocumentModel> result = new ArrayList<LibraryAssetXdocumentModel>();		
		
		return result;
	}
    
    /**
     * When emptyText is not "", a placeholder entry with ID -1 and type 0 is put first. A null
     * emptyText also adds it, with a null name.
     */
    @Override
    public List<ParamModel> getAllParams(String sessionID,
    		Map<String, String> translationHash, String emptyText, boolean withoutDuplicate, boolean withDeleted)throws GWTException {
    	LOGGER.trace("getAllParams()");
    	// Name -> whether the first entry with that name has already been renamed. FALSE means
    	// seen once and not yet suffixed.
    	Map<String, Boolean> uses = new HashMap<String, Boolean>();
    	
    	List<ParamModel> result = new ArrayList<ParamModel>();
    	if(!"".equals(emptyText)){
    		ParamModel pm = new ParamModel();
    		pm.setName(emptyText);
    		pm.setID(-1);
    		pm.setType(0);
    		result.add(pm);
    	}
    	try {

    		PucParam[] params = pubPlannerFacade.getAllPucParam(sessionID);
    		if(params!=null&&params.length>0){
    			for(int index = 0; index < params.length; index++){
    				PucParam param = params[index];
    				// Deleted params (deleted != 0) are dropped unless withDeleted is set.
    				if(param!=null && 
    						(withDeleted || param.getDeleted() == 0)){
    					// Makes two person lookups per param, so the cost grows with the list.
    					WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, param.getCreatedby());
    					WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID, param.getUpdatedby());
    					ParamModel m = new ParamModel();
    					m.setPersonCreatedBy(null!=personCreatedBy?personCreatedBy.getName():param.getCreatedby());
						m.setPersonUpatedBy(null!=personUpdatedBy?personUpdatedBy.getName():param.getUpdatedby());
						m.setID(param.getId());
    					m.setName(param.getName());
    					m.setType(param.getType());
    					m.setWidth(param.getWidth());
    					m.setHeight(param.getHeight());
    					m.setHelptext(param.getHelptext());
    					m.setGroupName(param.getGroupname());
    					m.setIdentifier(param.getIdentifier());
    					m.setDEFAULTcheckbox(param.getDefaultCheckbox());
    					m.setDEFAULTTextValue(param.getDefaultTextValue());
    					m.setDEFAULTTextValue2(param.getDefaultTextValue2());
    					m.setDEFAULTTextValue3(param.getDefaultTextValue3());
    					m.setMountofTextfields(param.getMountofTextfields());
    					m.setPucparamDEFAULTddValueID(param.getPucparamDefaultDDValueID());
    					m.setPucparamdropdownID(param.getPucparamdropdownID());
    					m.setCreatedby(param.getCreatedby());
    					m.setCreatedon(CASUtils.getFormattedYMDHMSDate(param.getCreatedon(), false));
    					m.setUpdatedby(param.getUpdatedby());
    					m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(param.getUpdatedon(), false));
    					m.setIdentifier(param.getIdentifier());
    					// The type caption is translated using the type number as the key. It
    					// falls back to the number itself.
    					m.setTypename(translationHash.get(param.getType()+"")!=null?translationHash.get(param.getType()+""):param.getType()+"");
    					m.setEntityID(param.getEntityID()+"");
    					m.setRecordStringID(null!=param.getRecordstringID()?param.getRecordstringID():"");
    					m.setEntityModel(null!=param.getEntityModel()?param.getEntityModel():"");
    					
    					// Clashing names get " | identifier" appended. With three params named
    					// "Color" and identifiers A, B, C, the result is "Color | A", "Color | B"
    					// and "Color | C". A name seen only once stays unchanged.
    					if(withoutDuplicate){
    						if(uses.containsKey(param.getName())){
    							// The first entry is renamed only once. After renaming it no
    							// longer matches the plain name, so a second lookup would find
    							// nothing. The lookup must also run before m is renamed or added.
    							if(uses.get(param.getName()) != true){
    								ParamModel oldModel = getParamModelFromResult(m.getName(), result);
    								oldModel.setName(oldModel.getName() + " | " + oldModel.getIdentifier());
    								uses.put(param.getName(), Boolean.TRUE);
    							}
    							m.setName(m.getName() + " | " + m.getIdentifier());
    						}else{
    							uses.put(param.getName(), Boolean.FALSE);
    						}
    						result.add(m);
    					}else{
    						result.add(m);
    					}

    				}
    			}
    		}
    		return result;
    	} catch (final ServerException e) {
    		LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(e);

    	} catch (Exception e) {
    		LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
    	}
    }

	/**
	 * Returns the first model in the list with the given name, or null.
	 */
	private ParamModel getParamModelFromResult(String name, List<ParamModel> result){
		for(ParamModel paramModel : result){
			// A model with a null name in the list throws NullPointerException.
			if(paramModel.getName().equals(name)){
				return paramModel;
			}
		}
		return null;
	}
	
	/**
	 * Lists all dropdown definitions. Creator and updater names fall back to the raw login when no
	 * person matches.
	 */
	@Override
    public List<PucParamDropdownModel> getAllDropDown(String sessionID)throws GWTException {
    	LOGGER.trace("getAllDropDown()");
    	List<PucParamDropdownModel> result = new ArrayList<PucParamDropdownModel>();
    	try {

    		PucParamDropdown[] dropDowns = pubPlannerFacade.getPucParamDropDown(sessionID, 0, "", "", "", "", "", "");
    		
    		if(dropDowns!=null&&dropDowns.length>0){
    			for(int index = 0; index < dropDowns.length; index++){
    				PucParamDropdown dropDown = dropDowns[index];
    				if(dropDown!=null){
    					WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, dropDown.getCreatedby());
    					WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID, dropDown.getUpdatedby());
    					PucParamDropdownModel m = new PucParamDropdownModel();
    					m.setId(dropDown.getId());
    					m.setName(dropDown.getName());
    					m.setHelptext(dropDown.getHelptext());
    					m.setCreatedby(dropDown.getCreatedby());
    					m.setCreatedon(CASUtils.getFormattedYMDHMSDate(dropDown.getCreatedon(), false));
    					m.setUpdatedby(dropDown.getUpdatedby());
    					m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(dropDown.getUpdatedon(), false));
    					m.setPersonCreatedBy(null!=personCreatedBy?personCreatedBy.getName():dropDown.getCreatedby());
    					m.setPersonUpatedBy(null!=personUpdatedBy?personUpdatedBy.getName():dropDown.getUpdatedby());
    					result.add(m);
    				}
    			}
    		}
    		return result;
    	} catch (final ServerException e) {
    		LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(e);

    	} catch (Exception e) {
    		LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
    	}
    }
	
	/**
	 * An ID of -1 returns an empty list without calling the facade.
	 */
	@Override
	public List<PucParamDropdownValueModel> getAllDropDownDefValue(
			String sessionID, int paramDropDownID, boolean forCombo)throws GWTException {
		LOGGER.trace("getAllDropDownDefValue()");
    	List<PucParamDropdownValueModel> result = new ArrayList<PucParamDropdownValueModel>();
    	try {
    		
    		if(paramDropDownID!=-1){
    			PucParamDropdownValue[] dropDowns = pubPlannerFacade.getPucParamDropDownValue(sessionID, 0, "", "", "", paramDropDownID, 0, "", "", "", "");
    			if(dropDowns!=null&&dropDowns.length>0){
        			for(int index = 0; index < dropDowns.length; index++){
        				PucParamDropdownValue dVal = dropDowns[index];
        				if(dVal!=null){
        					PucParamDropdownValueModel m = new PucParamDropdownValueModel();
        					m.setId(dVal.getId());
        					// Each value must carry its dropdown. A null one throws
        					// NullPointerException, which is wrapped with code -1.
        					m.setIParamDropDownID(dVal.getPucParamDropdown().getId());
        					m.setIValue(dVal.getIValue());
        					m.setIValue2(dVal.getIValue2());
        					m.setIValue3(dVal.getIValue3());
        					// In combo mode only IValue is overwritten, and IValue2 and IValue3
        					// keep their raw values. For example, with values "", "B", "C" the
        					// combo shows "B". If all three are empty it shows "".
        					if(forCombo){
        						// first non-empty of the three values is shown in the combo
        						String value = "";
        						// Set to 1 once a value is chosen, so later fields don't override
        						// it.
        						int indexV = 0;
        						if(dVal.getIValue() != null && !"".equals(dVal.getIValue())){
        							value = dVal.getIValue();
        							indexV = 1;
        						}
        						if(dVal.getIValue2() != null && !"".equals(dVal.getIValue2()) && indexV != 1){
        							value = dVal.getIValue2();
        							indexV = 1;
        						}
        						if(dVal.getIValue3() != null && !"".equals(dVal.getIValue3()) && indexV != 1){
        							value = dVal.getIValue3();
        						}
        						m.setIValue(value);
        					}
        					m.setSort(dVal.getSort());	        					
        					m.setCreatedby(dVal.getCreatedby());
        					m.setCreatedon(CASUtils.getFormattedYMDHMSDate(dVal.getCreatedon(), false));
        					m.setUpdatedby(dVal.getUpdatedby());
        					m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(dVal.getUpdatedon(), false));
        					result.add(m);
    					}
    				}
    			}

    		}
    		
    		return result;
    	} catch (final ServerException e) {
    		LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(e);

    	} catch (Exception e) {
    		LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
    	}
	}

	@Override
	public List<PublicationTypeXParamModel> getPucPublicationTypesXParam(
			String sessionID, String id, String keynameOfEntity,
			String publicationID, Integer paramID) throws GWTException {
		List<PublicationTypeXParamModel> listPubType = new ArrayList<PublicationTypeXParamModel>();
		PublicationTypeXParamModel m = null;
		PucPublicationtype[] PublicationTypeList = null;
		PucPublicationtypexparam[] crossTab;
		try {
			Map<String, Integer> crossHash = new HashMap<String, Integer>();
			// A null or 0 paramID skips the lookup. Every type is then returned with cross false
			// and XId 0.
			if (paramID != null && paramID != 0) {
				crossTab = pubPlannerFacade.getPucPublicationtypexparam(
						sessionID, 0, "", paramID, 0, "", "", "", "");
				PucPublicationtypexparam sinCross;
				if (crossTab != null && crossTab.length > 0) {
					for (int index = 0; index < crossTab.length; index++) {
						sinCross = crossTab[index];
						if (sinCross != null) {
							// The map is keyed by publication type id and holds the cross id. If
							// one type has several rows for the param, the last row wins.
							crossHash.put(sinCross.getPucPublicationtype()
									.getId(), sinCross.getId());
						}
					}
				}
			}
			PublicationTypeList = pubPlannerFacade.getPucPublicationTypes(
					sessionID, id, keynameOfEntity, publicationID);

			m = new PublicationTypeXParamModel();
			if (PublicationTypeList != null) {

				for (PucPublicationtype item : PublicationTypeList) {
					m = new PublicationTypeXParamModel();
					m.setId(item.getId());
					m.setLabel(item.getLabel());
					m.setKeyname(item.getKeynameOfEntity());
					m.setCreatedBy(item.getCreatedby());
					m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(
							item.getCreatedon(), false));
					m.setUpdatedBy(item.getUpdatedby());
					m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(
							item.getUpdatedon(), false));
					// This replaces the raw label set above with its translation.
					m.setLabel(pubPlannerFacade.getTranslation(sessionID,
							m.getLabel()));
					// The cross flag and XId tell the client which types are already linked.
					// insertUpdateParam uses them to decide between insert and delete.
					if (crossHash.containsKey(item.getId())) {
						m.setXId(crossHash.get(item.getId()));
						m.setCross(true);
					} else {
						m.setXId(0);
						m.setCross(false);
					}

					listPubType.add(m);
				}
			} else {
				System.err.println("getPucMasterDocuments docList==null ");
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return listPubType;
	}

	@Override
	public ParamModel insertUpdateParam(String sessionID, ParamModel toSave,
			List<PublicationTypeXParamModel> crossList, boolean createPubRelation)
			throws GWTException {
		LOGGER.trace("insertUpdateParam()");
		ParamModel m = null;
		try {

			// A null toSave returns null. Nothing is saved and crossList is ignored.
			if (toSave != null) {
				PucParam param = pubPlannerFacade.insertUpdatePucParam(
						sessionID, toSave.getID(), toSave.getName(),
						toSave.getGroupName(), toSave.getIdentifier(),
						toSave.getType(), toSave.getHeight(),
						toSave.getWidth(), toSave.getMountofTextfields(),
						toSave.getDEFAULTTextValue(),
						toSave.getDEFAULTTextValue2(),
						toSave.getDEFAULTTextValue3(),
						toSave.getDEFAULTcheckbox(), toSave.getHelptext(),
						toSave.getPucparamdropdownID(),
						toSave.getPucparamDEFAULTddValueID(), false,toSave.getEntityID(),
						toSave.getEntityModel(),toSave.getRecordStringID());

				m = new ParamModel();
				m.setID(param.getId());
				m.setName(param.getName());
				m.setType(param.getType());
				m.setWidth(param.getWidth());
				m.setHeight(param.getHeight());
				m.setHelptext(param.getHelptext());
				m.setGroupName(param.getGroupname());
				m.setIdentifier(param.getIdentifier());
				m.setDEFAULTcheckbox(param.getDefaultCheckbox());
				m.setDEFAULTTextValue(param.getDefaultTextValue());
				m.setDEFAULTTextValue2(param.getDefaultTextValue2());
				m.setDEFAULTTextValue3(param.getDefaultTextValue3());
				m.setMountofTextfields(param.getMountofTextfields());
				m.setPucparamDEFAULTddValueID(param
						.getPucparamDefaultDDValueID());
				m.setPucparamdropdownID(param.getPucparamdropdownID());

				m.setCreatedby(param.getCreatedby());
				m.setCreatedon(CASUtils.getFormattedYMDHMSDate(
						param.getCreatedon(), false));
				m.setUpdatedby(param.getUpdatedby());
				m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(
						param.getUpdatedon(), false));

				m.setEntityID(param.getEntityID());
				// Null entity model and record string id are sent to the client as empty strings.
				m.setEntityModel(null!=param.getEntityModel()?param.getEntityModel():"");
				m.setRecordStringID(null!=param.getRecordstringID()?param.getRecordstringID():"");

				if (crossList != null && !crossList.isEmpty()) {
					for (PublicationTypeXParamModel x : crossList) {
						if (x != null) {
							if (x.getCross()) {
								Integer sort = 0;
								PucPublicationtypexparam[] oldCrossList = pubPlannerFacade
										.getPucPublicationtypexparam(sessionID,
												0, x.getId(), 0, 0, "", "", "",
												"");
								if (oldCrossList != null
										&& oldCrossList.length > 0) {
									// A new link, marked by XId -1 or 0, is placed 10 after the
									// last link the facade returns for that publication type. If
									// the type has no links yet, the sort stays 0.
									if (x.getXId() == -1 || x.getXId() == 0) {
										PucPublicationtypexparam lastOldCross = oldCrossList[oldCrossList.length - 1];
										if (lastOldCross != null) {
											sort = lastOldCross.getSort() + 10;
										}
									}
								}
								// Checked entries that already have an XId are left unchanged.
								// Only entries without a link are saved.
								if (x.getXId() == -1 || x.getXId() == 0) {
									pubPlannerFacade
											.insertUpdatePucPublicationtypexparam(
													sessionID, x.getXId(),
													x.getId(), param.getId(),
													sort);
								}
							} else {
								// Unchecked entries are deleted only when they carry a real XId.
								// An XId that is null, -1 or 0 means there is nothing to delete.
								if (x.getXId() != null && x.getXId() != -1
										&& x.getXId() != 0) {
									pubPlannerFacade
											.deletePucPublicationtypexparam(
													sessionID, x.getXId(), "",
													0, 0, "", "", "", "");
								}
							}
						}
					}
				}

			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return m;
	}

	/**
	 * Returns true only when no publication parameter row refers to paramID. Any row found gives
	 * false.
	 */
	@Override
	public Boolean paramXPubCheck(String sessionID, Integer paramID)
			throws GWTException {
		LOGGER.trace("paramXPubCheck()");
		Boolean m = true;
		try {
			PucPublicationParam[] crosses = pubPlannerFacade
					.getPucPublicationParam(sessionID, 0, paramID, "", "", "",
							0, "", "", "", "", 0, "", "", "", "");
			if (crosses != null && crosses.length > 0) {
				m = false;
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			m = false;
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return m;
	}

	@Override
	public List<ParamXPubTypeModel> getParamsForPubType(String sessionID,
			String publicationTypeID, Map<String, String> translationHash)
			throws GWTException {
		LOGGER.trace("getParamsForPubType()");
		List<ParamXPubTypeModel> result = new ArrayList<ParamXPubTypeModel>();
		try {

			PucPublicationtypexparam[] crossList = pubPlannerFacade
					.getPucPublicationtypexparam(sessionID, 0,
							publicationTypeID, 0, 0, "", "", "", "");
			if (crossList != null && crossList.length > 0) {
				PucPublicationtypexparam sinCross;
				for (int index = 0; index < crossList.length; index++) {
					sinCross = crossList[index];
					if (sinCross != null) {
						ParamXPubTypeModel m = new ParamXPubTypeModel();

						m.setId(sinCross.getId());
						m.setCreatedby(sinCross.getCreatedby());
						m.setCreatedon(CASUtils.getFormattedYMDHMSDate(
								sinCross.getCreatedon(), false));
						m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(
								sinCross.getUpdatedon(), false));
						m.setUpdatedby(sinCross.getUpdatedby());
						m.setPublicationtypeID(sinCross.getPucPublicationtype()
								.getId());
						m.setSort(sinCross.getSort());
						// Only the first parameter returned is used. A link whose parameter lookup
						// returns nothing is left out of the result.
						PucParam[] params = pubPlannerFacade.getPucParam(
								sessionID, sinCross.getParamID().getId(), "",
								"", "", 0, 0, 0, 0, "", "", "", 0, "", 0, 0,
								"", "", "", "", 0);
						if (params != null && params.length > 0) {
							PucParam param = params[0];
							if (param != null) {

								m.setParamCreatedby(param.getCreatedby());
								m.setParamCreatedon(CASUtils
										.getFormattedYMDHMSDate(
												param.getCreatedon(), false));
								m.setParamDEFAULTcheckbox(param
										.getDefaultCheckbox());
								m.setParamDEFAULTTextValue(param
										.getDefaultTextValue());
								m.setParamDEFAULTTextValue2(param
										.getDefaultTextValue2());
								m.setParamDEFAULTTextValue3(param
										.getDefaultTextValue3());
								m.setParamGroupName(param.getGroupname());
								m.setParamHeight(param.getHeight());
								m.setParamHelptext(param.getHelptext());
								m.setParamID(param.getId());
								m.setParamIdentifier(param.getIdentifier());
								m.setParamName(param.getName());
								m.setParamPucparamDEFAULTddValueID(param
										.getPucparamDefaultDDValueID());
								m.setParamPucparamdropdownID(param
										.getPucparamdropdownID());
								m.setParamType(param.getType());
								// The translation map is keyed by the type as text. For example,
								// type 3 looks up "3". If there is no entry, the text itself is
								// shown.
								m.setParamTypeName(translationHash
										.containsKey((param.getType())+ "") ? translationHash
										.get((param.getType()) + "")
										: (param.getType()) + "");
								m.setParamUpdatedby(param.getUpdatedby());
								m.setParamUpdatedon(CASUtils
										.getFormattedYMDHMSDate(
												param.getUpdatedon(), false));
								m.setParamWidth(param.getWidth());
								result.add(m);
							}
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return result;
	}

	@Override
	public Boolean insertUpdatePucParamXPucPublication(String sessionID,
			String publicationTypeID, List<ParamModel> toSave)
			throws GWTException {
		LOGGER.trace("insertUpdatePucParamXPucPublication()");
		Boolean m = true;
		try {
			if (toSave != null && !toSave.isEmpty()) {
				Integer sort = 0;
				for (ParamModel x : toSave) {
					if (x != null) {
						// The sort of 0 means the existing links have not been read yet. The first
						// non-null model reads them and continues after the last one returned.
						// Example: if the last existing sort is 40, the new links get 50, 60 and
						// 70. If no links exist, the first model is saved with 0 and the next
						// model reads again.
						if (sort == 0) {
							PucPublicationtypexparam[] oldCrossList = pubPlannerFacade
									.getPucPublicationtypexparam(sessionID, 0,
											publicationTypeID, 0, 0, "", "",
											"", "");
							if (oldCrossList != null && oldCrossList.length > 0) {
								PucPublicationtypexparam lastOldCross = oldCrossList[oldCrossList.length - 1];
								if (lastOldCross != null) {
									sort = lastOldCross.getSort() + 10;
								}
							}
						} else {
							// Null models are skipped before this step, so they do not use up a
							// sort step here, unlike in the dropdown value method.
							sort += 10;
						}
						// The cross id is always passed as 0, whatever ID the model carries.
						pubPlannerFacade
								.insertUpdatePucPublicationtypexparam(
										sessionID, 0, publicationTypeID,
										x.getID(), sort);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return m;
	}

	@Override
	public Boolean deletePucParamXPucPublication(String sessionID,
			List<Integer> paramIDs) throws GWTException {
		LOGGER.trace("deletePucParamXPucPublication()");
		Boolean m = true;
		try {
			if (paramIDs != null && !paramIDs.isEmpty()) {
				for (Integer x : paramIDs) {
					// Each ID goes into the same argument position as the cross id used in
					// insertUpdateParam. Entries are not null-checked here.
					pubPlannerFacade.deletePucPublicationtypexparam(sessionID,
							x, "", 0, 0, "", "", "", "");
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return m;
	}

	@Override
	public PucParamDropdownModel insertUpdatePucParamDropdownModel(
			String sessionID, PucParamDropdownModel model) throws GWTException {
		LOGGER.trace("insertUpdatePucParamDropdownModel()");
		PucParamDropdownModel m = null;
		try {
			if (model != null) {
				PucParamDropdown dropDown = pubPlannerFacade
						.insertUpdatePucParamDropDown(sessionID,
								model.getId(), model.getName(),
								model.getHelptext());
				// A null result from the facade leaves the return value null.
				if (dropDown != null) {
					m = new PucParamDropdownModel();
					m.setId(dropDown.getId());
					m.setName(dropDown.getName());
					m.setHelptext(dropDown.getHelptext());
					m.setCreatedby(dropDown.getCreatedby());
					m.setCreatedon(CASUtils.getFormattedYMDHMSDate(
							dropDown.getCreatedon(), false));
					m.setUpdatedby(dropDown.getUpdatedby());
					m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(
							dropDown.getUpdatedon(), false));
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return m;
	}

	@Override
	public Boolean deletePucParamDropdownModels(String sessionID,
			List<PucParamDropdownModel> paramIDs) throws GWTException {
		LOGGER.trace("deletePucParamDropdownModels()");
		Boolean m = true;
		try {
			if (paramIDs != null && !paramIDs.isEmpty()) {
				for (PucParamDropdownModel x : paramIDs) {
					// A null model in the list throws here. The catch below turns it into a
					// GWTException with code -1. Entries deleted earlier in the loop are not
					// undone by this method.
					pubPlannerFacade.deletePucParamDropDown(sessionID,
							x.getId(), "", "");
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			m = false;
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return m;
	}

	@Override
	public List<PucParamDropdownValueModel> insertUpdatePucParamDropdownValueModels(
			String sessionID, List<PucParamDropdownValueModel> models)
			throws GWTException {
		LOGGER.trace("insertUpdatePucParamDropdownValueModels()");
		List<PucParamDropdownValueModel> result = new ArrayList<PucParamDropdownValueModel>();
		try {
			if (models != null && !models.isEmpty()) {
				int sort = 0;
				for (PucParamDropdownValueModel model : models) {
					if (model != null) {
						// The sort is seeded once, from the first non-null model. If that model's
						// sort is 0 or more, that value is used. Otherwise the sort becomes the
						// last value the facade returns for that dropdown, plus 10. A seed of 0 is
						// treated as unseeded, so the next model tries again.
						if (model.getSort() >= 0 && sort == 0) {
							sort = model.getSort();
						} else if (sort == 0) {
							PucParamDropdownValue[] dropDownsValues = pubPlannerFacade
									.getPucParamDropDownValue(sessionID, 0, "",
											"", "", model.getIParamDropDownID(),
											0, "", "", "", "");
							if (dropDownsValues != null
									&& dropDownsValues.length > 0) {
								PucParamDropdownValue dropDownValue = dropDownsValues[dropDownsValues.length - 1];
								if (dropDownValue != null) {
									sort = dropDownValue.getSort() + 10;
								}
							}
						}
						PucParamDropdownValue dropDown = pubPlannerFacade
								.insertUpdatePucParamDropDownValue(sessionID,
										model.getId(), model.getIValue(),
										model.getIValue2(), model.getIValue3(),
										model.getIParamDropDownID(), sort);
						// Rows for which the facade returns null are left out of the result, so it
						// can be shorter than the input.
						if (dropDown != null) {
							PucParamDropdownValueModel m = new PucParamDropdownValueModel();
							m.setId(dropDown.getId());
							m.setIValue(dropDown.getIValue());
							m.setIValue2(dropDown.getIValue2());
							m.setIValue3(dropDown.getIValue3());
							// The dropdown id is read back from the saved entity's relation, not
							// copied from the request.
							m.setIParamDropDownID(dropDown
									.getPucParamDropdown().getId());
							m.setSort(dropDown.getSort());
							m.setCreatedby(dropDown.getCreatedby());
							m.setCreatedon(CASUtils.getFormattedYMDHMSDate(
									dropDown.getCreatedon(), false));
							m.setUpdatedby(dropDown.getUpdatedby());
							m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(
									dropDown.getUpdatedon(), false));
							result.add(m);
						}
					}
					// This runs for null models as well, so each list position uses up a step of
					// 10. Example: if the first model has sort 30, the following models get 40, 50
					// and 60, whatever sort they carry themselves.
					sort += 10;
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return result;
	}

	@Override
	public List<PucParamDdLanguageValueModel> insertUpdatePucParamDdLanguageValueModels(
			String sessionID, List<PucParamDdLanguageValueModel> models)
			throws GWTException {
		LOGGER.trace("insertUpdatePucParamDdLanguageValueModels()");
		List<PucParamDdLanguageValueModel> result = new ArrayList<PucParamDdLanguageValueModel>();
		try {

			if (models != null && !models.isEmpty()) {
				for (PucParamDdLanguageValueModel model : models) {
					if (model != null) {
						PucParamDdLanguageValue dropDown = pubPlannerFacade
								.insertUpdatePucParamDdLanguageValue(sessionID,
										model.getId(), model.getValue(),
										model.getValue2(), model.getValue3(),
										model.getParamDropDownValueID(),
										model.getLanguageID(),
										model.getCountryID());
						// The result holds only the rows the facade returned, in input order. Null
						// models are skipped.
						if (dropDown != null) {
							PucParamDdLanguageValueModel m = new PucParamDdLanguageValueModel();
							m.setId(dropDown.getId());
							m.setValue(dropDown.getValue());
							m.setValue2(dropDown.getValue2());
							m.setValue3(dropDown.getValue3());
							m.setParamDropDownValueID(dropDown
									.getPucParamDropdownValue().getId());
							m.setLanguageID(dropDown.getLanguageID());
							m.setCountryID(dropDown.getCountryID());
							m.setCreatedby(dropDown.getCreatedby());
							m.setCreatedon(CASUtils.getFormattedYMDHMSDate(
									dropDown.getCreatedon(), false));
							m.setUpdatedby(dropDown.getUpdatedby());
							m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(
									dropDown.getUpdatedon(), false));
							result.add(m);
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return result;
	}

	@Override
	public Boolean deletePucParamDropdownValueModels(String sessionID,
			List<PucParamDropdownValueModel> models) throws GWTException {
		LOGGER.info("deletePucParamDropdownValueModels()");
		Boolean m = true;
		try {
			if (models != null && !models.isEmpty()) {
				for (PucParamDropdownValueModel x : models) {
					if (x != null) {
						pubPlannerFacade.deletePucParamDropDownValue(sessionID,
								x.getId(), "", "", "", 0, 0);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			m = false;
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return m;
	}

    /* (non-Javadoc)
     * @see com.velmedex.publication.client.PublicationService#getDropDownValueLanguage(java.lang.String, java.lang.Integer,
     * java.lang.String, java.lang.String)
     */
    @Override
    public List<PucParamDdLanguageValueModel> getDropDownValueLanguage(String sessionID, Integer paramDropDownValueID,
            String languageID, String countryID)
            throws GWTException {
        LOGGER.trace("getDropDownValueLanguage()");
        List<PucParamDdLanguageValueModel> result = new ArrayList<>();
        try {
            // Only the drop-down value ID, language and country come from the caller. The
            // remaining arguments are fixed at 0 or empty.
            PucParamDdLanguageValue[] models = pubPlannerFacade.getPucParamDdLanguageValue(sessionID, 0, "", "", "",
                    paramDropDownValueID, languageID, countryID, "", "", "", "");
            // A null or empty facade answer gives an empty list, not an error. Null entries are
            // skipped.
            if (models != null && models.length > 0) {
                for (PucParamDdLanguageValue model : models) {
                    if (model != null) {
                        PucParamDdLanguageValueModel m = new PucParamDdLanguageValueModel();
                        m.setId(model.getId());
                        m.setValue(model.getValue());
                        m.setValue2(model.getValue2());
                        m.setValue3(model.getValue3());
                        // The linked drop-down value must be present, since its ID is read without
                        // a check.
                        m.setParamDropDownValueID(model.getPucParamDropdownValue().getId());
                        m.setLanguageID(model.getLanguageID());
                        m.setCountryID(model.getCountryID());
                        m.setCreatedby(model.getCreatedby());
                        // Timestamps are sent as formatted strings, not as date objects.
                        m.setCreatedon(CASUtils.getFormattedYMDHMSDate(model.getCreatedon(), false));
                        m.setUpdatedby(model.getUpdatedby());
                        m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(model.getUpdatedon(), false));
                        result.add(m);
                    }
                }
            }
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        } catch (Exception e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.velmedex.publication.client.PublicationService#deletePucParamDdLanguageValueModels(java.lang.String,
     * java.util.List)
     */
    @Override
    public Boolean deletePucParamDdLanguageValueModels(String sessionID, List<PucParamDdLanguageValueModel> models)
            throws GWTException {
        LOGGER.error("deletePucParamDdLanguageValueModels()");
        Boolean m = Boolean.TRUE;
        try {
            // A null or empty list deletes nothing and returns TRUE. Entries are deleted one by
            // one, so a failure part way leaves the earlier deletions in place.
            if (models != null && !models.isEmpty()) {
                for (PucParamDdLanguageValueModel x : models) {
                    if (x != null) {
                        pubPlannerFacade.deletePucParamDdLanguageValue(sessionID, x.getId(), "", "", "", 0, "", "", "", "", "",
                                "");
                    }
                }
            }
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        } catch (Exception e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            m = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
        return m;
    }

    /* (non-Javadoc)
     * @see com.velmedex.publication.client.PublicationService#getLanguages(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public List<CometLanguageModel> getLanguages(String sessionID, String languageID, String countryID) throws GWTException {
        LOGGER.trace("getLanguages()");
        List<CometLanguageModel> result = new ArrayList<>();
        try {
            // These are the two-letter ISO 639 language codes known to the JVM, and each code
            // serves as both ID and label. The session, language and country arguments are not
            // used.
            String[] languages = Locale.getISOLanguages();
            if (languages != null && languages.length > 0) {
                for (int index = 0; index < languages.length; index++) {
                    String lang = languages[index];
                    if (lang != null) {
                        CometLanguageModel m = new CometLanguageModel();
                        m.setId(lang);
                        m.setLanguage(lang);
                        result.add(m);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.velmedex.publication.client.PublicationService#getCountries(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public List<CometCoutryModel> getCountries(String sessionID, String languageID, String countryID) throws GWTException {
        LOGGER.trace("getCountries()");
        List<CometCoutryModel> result = new ArrayList<>();
        try {
            // These are the two-letter ISO 3166 country codes known to the JVM, and each code
            // serves as both ID and label. The session, language and country arguments are not
            // used.
            String[] countries = Locale.getISOCountries();
            if (countries != null && countries.length > 0) {
                for (int index = 0; index < countries.length; index++) {
                    String country = countries[index];
                    if (country != null) {
                        CometCoutryModel m = new CometCoutryModel();
                        m.setId(country);
                        m.setCountry(country);
                        result.add(m);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.velmedex.publication.client.PublicationService#getParamsForPublication(java.lang.String, java.lang.String)
     */
    @Override
    public List<ParamForPubModel> getParamsForPublication(String sessionID, String publicationID) throws GWTException {
        LOGGER.trace("getParamsForPublication()");
        List<ParamForPubModel> result = new ArrayList<>();
        ParamForPubModel m1;
        try {
            // The group names come first, and each group is then filled separately. Both the
            // groups and the parameters inside each group are sorted before return.
            String[] groups = pubPlannerFacade.getPucParamPubGroups(sessionID, publicationID);
            if (groups != null && groups.length > 0) {
                for (int index = 0, indexln = groups.length; index < indexln; index++) {
                    String groupN = groups[index];
                    if (groupN != null) {
                        ParamForPubModel m = new ParamForPubModel();
                        // A group row uses its position in the facade's group array as its ID, not
                        // a database key. Because of the later sort, the IDs may not run in order
                        // in the result.
                        m.setID(index);
                        m.setName(groupN);
                        m.setType(0);
                        m.setWidth(0);
                        m.setHeight(0);
                        m.setHelptext("");
                        m.setGroupName("");
                        m.setIdentifier("");
                        m.setDEFAULTcheckbox(0);
                        m.setDEFAULTTextValue("");
                        m.setDEFAULTTextValue2("");
                        m.setDEFAULTTextValue3("");
                        m.setMountofTextfields(0);
                        m.setPucparamDEFAULTddValueID(0);
                        m.setPucparamdropdownID(0);
                        m.setCreatedby("");
                        m.setCreatedon("");
                        m.setUpdatedby("");
                        m.setUpdatedon("");
                        // The type name "group" marks this row as a header. Its other fields are
                        // fixed blanks and zeros, and the real parameters hang below it in params.
                        m.setTypename("group");
                        m.setEntityID("");
                        m.setRecordStringID("");
                        m.setEntityModel("");
                        m.setSort(0);
                        List<ParamForPubModel> subModels = new ArrayList<>();

                        // This query takes no group argument, so it returns the same rows for
                        // every group. The group filter is applied further down.
                        PucPublicationParam[] crossX = pubPlannerFacade.getPucPublicationParam(sessionID, 0, 0, publicationID, "",
                                "", 0, "", "", "", "", 0, "", "", "", "");

                        if (crossX != null && crossX.length > 0) {
                            for (int indexIn = 0, indexInLn = crossX.length; indexIn < indexInLn; indexIn++) {
                                PucPublicationParam sinParamCross = crossX[indexIn];
                                if (sinParamCross != null) {
                                    PucParam[] params = pubPlannerFacade.getPucParam(sessionID, sinParamCross.getParamID().getId(),
                                            "", "", "", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", 0);
                                    if (params != null && params.length > 0) {
                                        // The lookup is by parameter ID, and only the first row is
                                        // used.
                                        PucParam param = params[0];
                                        // A parameter is kept only if it still exists (deleted is
                                        // 0) and belongs to the group being built. Because every
                                        // group receives the full parameter list of the
                                        // publication, this check is what splits the parameters
                                        // between groups.
                                        if (param != null && param.getGroupname().equals(groupN) && param.getDeleted() == 0) {
                                            m1 = new ParamForPubModel();
                                            m1.setID(sinParamCross.getId());
                                            m1.setName(sinParamCross.getName());
                                            m1.setType(param.getType());
                                            m1.setWidth(param.getWidth());
                                            m1.setHeight(param.getHeight());
                                            m1.setHelptext(param.getHelptext());
                                            m1.setGroupName(sinParamCross.getGroupname());
                                            m1.setIdentifier(param.getIdentifier());
                                            // The checkbox is ticked only when the stored value is
                                            // exactly "1". Values such as "true", " 1" or null all
                                            // give 0.
                                            m1.setDEFAULTcheckbox("1".equals(sinParamCross.getValue()) ? 1 : 0);
                                            m1.setDEFAULTTextValue(sinParamCross.getValue());
                                            m1.setDEFAULTTextValue2(sinParamCross.getValue2());
                                            m1.setDEFAULTTextValue3(sinParamCross.getValue3());
                                            m1.setMountofTextfields(param.getMountofTextfields());
                                            m1.setPucparamDEFAULTddValueID(sinParamCross.getParamDropDownValueID());
                                            m1.setPucparamdropdownID(param.getPucparamdropdownID());
                                            m1.setCreatedby(param.getCreatedby());
                                            m1.setCreatedon(CASUtils.getFormattedYMDHMSDate(param.getCreatedon(), false));
                                            m1.setUpdatedby(param.getUpdatedby());
                                            m1.setUpdatedon(CASUtils.getFormattedYMDHMSDate(param.getUpdatedon(), false));
                                            m1.setTypename("");
                                            m1.setParamID(param.getId());
                                            m1.setPublicationID(publicationID);
                                            // A missing sort value counts as 0, which puts the
                                            // parameter among the first.
                                            m1.setSort(null != param.getSort() ? param.getSort().intValue() : 0);
                                            // The entity ID is sent to the client in string form;
                                            // for example, 42 becomes "42".
                                            m1.setEntityID(sinParamCross.getEntityID() + "");
                                            m1.setRecordStringID(null != sinParamCross.getRecordstringID()
                                                    ? sinParamCross.getRecordstringID() : "");
                                            m1.setEntityModel(
                                                    null != sinParamCross.getEntityModel() ? sinParamCross.getEntityModel() : "");
                                            subModels.add(m1);
                                        }
                                    }
                                }
                            }
                            Collections.sort(subModels, publicationParamComparator);
                            m.setParams(subModels);
                            // A group is added only when the cross query returned rows. A group
                            // whose filter keeps no parameter is still added, with an empty list.
                            result.add(m);
                        }
                    }
                }
            }
            Collections.sort(result, publicationParamComparator);
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        } catch (Exception e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.velmedex.publication.client.PublicationService#insertUpdatePucParamPublication(java.lang.String, java.util.List)
     */
    @Override
    public Boolean insertUpdatePucParamPublication(String sessionID, List<PucPublicationParamModel> toSave) throws GWTException {
        LOGGER.trace("insertUpdatePucParamPublication()");
        Boolean result = Boolean.TRUE;
        String pubID = "";
        try {
            if (toSave != null && !toSave.isEmpty()) {
                for (int index = 0; index < toSave.size(); index++) {
                    PucPublicationParamModel cross = toSave.get(index);
                    if (cross != null) {
                        // Null text values are sent as empty strings and a null drop-down value ID
                        // as 0. All other fields are passed through unchanged.
                        pubPlannerFacade.insertUpdatePucPublicationParam(sessionID, cross.getId(), cross.getParamID(),
                                cross.getPublicationID(), cross.getName(), cross.getGroupname(), cross.getSort(),
                                cross.getIdentifier(), cross.getValue() != null ? cross.getValue() : "",
                                cross.getValue2() != null ? cross.getValue2() : "",
                                cross.getValue3() != null ? cross.getValue3() : "",
                                cross.getParamDropDownValueID() != null ? cross.getParamDropDownValueID().intValue() : 0,
                                cross.getEntityID(), cross.getEntityModel(), cross.getRecordStringID());
                        // Only the first non-null entry sets the publication ID. The after-save
                        // hook then runs for that one publication, so every entry in a call is
                        // expected to belong to the same publication.
                        if ("".equals(pubID)) {
                            pubID = cross.getPublicationID();
                        }
                    }// end of if cross is not null
                }
                // Runs once, after all entries are saved, and never for a null or empty list. If
                // every entry was null it still runs, with an empty publication ID.
                pubPlannerFacade.afterCreateUpdatePublication(sessionID, pubID, "");
            }// end of toSave
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        } catch (Exception e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
        // Always TRUE when the method returns; any failure leaves through an exception instead.
        return result;
    }

    /* (non-Javadoc)
     * @see com.velmedex.publication.client.PublicationService#updatePublicationParameter(java.lang.String, java.lang.String[],
     * java.lang.Integer)
     */
    @Override
    public Boolean updatePublicationParameter(String sessionID, String[] publicationTypeIDs, Integer parameterID)
            throws GWTException {
        LOGGER.trace("updatePublicationParameter()");
        Boolean result = Boolean.TRUE;
        try {
            // The facade's answer is returned as is, so the result can be FALSE without an
            // exception.
            result = pubPlannerFacade.updatePublicationParameter(sessionID, publicationTypeIDs, parameterID);
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        } catch (Exception e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.velmedex.publication.client.PublicationService#getParamsForDocument(java.lang.String, java.lang.String)
     */
    @Override
    public List<ParamForDocModel> getParamsForDocument(String sessionID, String documentID) throws GWTException {
        LOGGER.trace("getParamsForDocument()");
        List<ParamForDocModel> result = new ArrayList<>();
        ParamForDocModel m1;
        try {
            // The group names come first, and each group is then filled separately. Both the
            // groups and the parameters inside each group are sorted before return.
            String[] groups = pubPlannerFacade.getPucParamDocGroups(sessionID, documentID);
            if (groups != null && groups.length > 0) {
                for (int index = 0, indexln = groups.length; index < indexln; index++) {
                    String groupN = groups[index];
                    if (groupN != null) {
                        ParamForDocModel m = new ParamForDocModel();
                        // A group row uses its position in the facade's group array as its ID, not
                        // a database key. Because of the later sort, the IDs may not run in order
                        // in the result.
                        m.setID(index);
                        m.setName(groupN);
                        m.setType(0);
                        m.setWidth(0);
                        m.setHeight(0);
                        m.setHelptext("");
                        m.setGroupName("");
                        m.setIdentifier("");
                        m.setDEFAULTcheckbox(0);
                        m.setDEFAULTTextValue("");
                        m.setDEFAULTTextValue2("");
                        m.setDEFAULTTextValue3("");
                        m.setMountofTextfields(0);
                        m.setPucparamDEFAULTddValueID(0);
                        m.setPucparamdropdownID(0);
                        m.setCreatedby("");
                        m.setCreatedon("");
                        m.setUpdatedby("");
                        m.setUpdatedon("");
                        // The type name "group" marks this row as a header. Its other fields are
                        // fixed blanks and zeros, and the real parameters hang below it in params.
                        m.setTypename("group");
                        m.setEntityID("");
                        m.setRecordStringID("");
                        m.setEntityModel("");
                        m.setSort(0);
                        List<ParamForDocModel> subModels = new ArrayList<>();

                        // This query takes no group argument, so it returns the same rows for
                        // every group. The group filter is applied further down.
                        PucDocumentParam[] crossX = pubPlannerFacade.getPucDocumentParam(sessionID, 0, 0, documentID, "", "", 0,
                                "", "", "", "", 0, "", "", "", "");
                        if (crossX != null && crossX.length > 0) {
                            for (int indexIn = 0, indexInLn = crossX.length; indexIn < indexInLn; indexIn++) {
                                PucDocumentParam sinParamCross = crossX[indexIn];
                                if (sinParamCross != null) {
                                    PucParam[] params = pubPlannerFacade.getPucParam(sessionID, sinParamCross.getParamId().getId(),
                                            "", "", "", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", 0);
                                    if (params != null && params.length > 0) {
                                        // The lookup is by parameter ID, and only the first row is
                                        // used.
                                        PucParam param = params[0];
                                        // A parameter is kept only if it still exists (deleted is
                                        // 0) and belongs to the group being built. Because every
                                        // group receives the full parameter list of the document,
                                        // this check is what splits the parameters between groups.
                                        if (param != null && param.getGroupname().equals(groupN) && param.getDeleted() == 0) {
                                            m1 = new ParamForDocModel();
                                            m1.setID(sinParamCross.getId());
                                            m1.setName(sinParamCross.getName());
                                            m1.setType(param.getType());
                                            m1.setWidth(param.getWidth());
                                            m1.setHeight(param.getHeight());
                                            m1.setHelptext(param.getHelptext());
                                            m1.setGroupName(sinParamCross.getGroupname());
                                            m1.setIdentifier(param.getIdentifier());
                                            // The checkbox is ticked only when the stored value is
                                            // exactly "1". Values such as "true", " 1" or null all
                                            // give 0.
                                            m1.setDEFAULTcheckbox("1".equals(sinParamCross.getValue()) ? 1 : 0);
                                            m1.setDEFAULTTextValue(sinParamCross.getValue());
                                            m1.setDEFAULTTextValue2(sinParamCross.getValue2());
                                            m1.setDEFAULTTextValue3(sinParamCross.getValue3());
                                            m1.setMountofTextfields(param.getMountofTextfields());
                                            m1.setPucparamDEFAULTddValueID(sinParamCross.getParamDropDownValueID());
                                            m1.setPucparamdropdownID(param.getPucparamdropdownID());
                                            m1.setCreatedby(param.getCreatedby());
                                            m1.setCreatedon(CASUtils.getFormattedYMDHMSDate(param.getCreatedon(), false));
                                            m1.setUpdatedby(param.getUpdatedby());
                                            m1.setUpdatedon(CASUtils.getFormattedYMDHMSDate(param.getUpdatedon(), false));
                                            m1.setTypename("");
                                            m1.setParamID(param.getId());
                                            m1.setDocumentID(documentID);
                                            // A missing sort value counts as 0, which puts the
                                            // parameter among the first.
                                            m1.setSort(null != param.getSort() ? param.getSort().intValue() : 0);
                                            m1.setEntityID(sinParamCross.getEntityID() + "");
                                            m1.setRecordStringID(null != sinParamCross.getRecordstringID()
                                                    ? sinParamCross.getRecordstringID() : "");
                                            m1.setEntityModel(
                                                    null != sinParamCross.getEntityModel() ? sinParamCross.getEntityModel() : "");
                                            subModels.add(m1);
                                        }
                                    }
                                }
                            }
                            Collections.sort(subModels, documentParamComparator);
                            m.setParams(subModels);
                            // A group is added only when the cross query returned rows. A group
                            // whose filter keeps no parameter is still added, with an empty list.
                            result.add(m);
                        }
                    }
                }
            }
            Collections.sort(result, documentParamComparator);
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        } catch (Exception e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
        return result;
    }

    /**
     * Orders by sort value, lowest first, and on a tie by the name compared in lower case. For
     * example, sort 1 "beta" comes before sort 2 "alpha", and with equal sort "Alpha" comes before
     * "beta". Group rows all carry sort 0, so groups end up ordered by name alone. The field is
     * shared by all requests, so it must stay free of state.
     */
    private Comparator<ParamForDocModel> documentParamComparator = new Comparator<ParamForDocModel>() {
        @Override
        public int compare(ParamForDocModel o1, ParamForDocModel o2) {
            return 0 != Integer.compare(o1.getSort(), o2.getSort()) ? Integer.compare(o1.getSort(), o2.getSort())
                    : o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
        }
    };

    /* (non-Javadoc)
     * @see com.velmedex.publication.client.PublicationService#insertUpdatePucParamDocument(java.lang.String,
     * java.util.List)
     */
    @Override
    public Boolean insertUpdatePucParamDocument(String sessionID, List<PucDocumentParamModel> toSave) throws GWTException {
        LOGGER.trace("insertUpdatePucParamDocument()");
        Boolean result = Boolean.TRUE;
        String docID = "";
        try {
            if (toSave != null && !toSave.isEmpty()) {
                for (int index = 0; index < toSave.size(); index++) {
                    PucDocumentParamModel cross = toSave.get(index);
                    if (cross != null) {
                        // Null text values are sent as empty strings and a null drop-down value ID
                        // as 0. All other fields are passed through unchanged.
                        pubPlannerFacade.insertUpdatePucDocumentParam(sessionID, cross.getId(), cross.getParamID(),
                                cross.getDocumentID(), cross.getName(), cross.getGroupname(), cross.getSort(),
                                cross.getIdentifier(), cross.getValue() != null ? cross.getValue() : "",
                                cross.getValue2() != null ? cross.getValue2() : "",
                                cross.getValue3() != null ? cross.getValue3() : "",
                                cross.getParamDropDownValueID() != null ? cross.getParamDropDownValueID().intValue() : 0,
                                cross.getEntityID(), cross.getEntityModel(), cross.getRecordStringID());
                        // Only the first non-null entry sets the document ID. The after-save hook
                        // then runs for that one document, so every entry in a call is expected to
                        // belong to the same document.
                        if ("".equals(docID)) {
                            docID = cross.getDocumentID();
                        }
                    }// end of if cross is not null
                }
                // Runs once, after all entries are saved, and never for a null or empty list. If
                // every entry was null it still runs, with an empty document ID.
                pubPlannerFacade.afterCreateUpdateDocument(sessionID, docID, "");
            }// end of toSave
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        } catch (Exception e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
        // Always TRUE when the method returns; any failure leaves through an exception instead.
        return result;
    }

	/**
	 * Update the Parameter list for the publication
	 * 
	 * @param sessionID
	 * @param publicationID
	 * @param updateSubDocuments
	 * @return
	 * @throws GWTException
	 */
	@Override
	public Boolean updateParamListForPublication(String sessionID,
			String publicationID, Boolean updateSubDocuments)
			throws GWTException {
		LOGGER.trace("updateParamListForPublication()");
		/* Result set. */
		Boolean result = Boolean.TRUE;
		/* temp hash for publication IDs */
		Map<String, String> publicationHash = new HashMap<String, String>();
		/* temp hash for document IDs */
		Map<String, String> documentHash = new HashMap<String, String>();
		try {
			// Only the first returned publication is used. An empty or null result, or a null
			// first entry, leaves the method returning TRUE without writing anything.
			PucPublication[] publications = pubPlannerFacade.getPucPublications(
					sessionID, publicationID, "", "", "", "");
			if (publications != null && publications.length > 0) {
				PucPublication publication = publications[0];
				if (publication != null) {
					// Get existing cross table entries for publication
					Map<Integer, PucPublicationParam> crossHashPub = new HashMap<Integer, PucPublicationParam>();
					// Starts as a copy of crossHashPub. Entries still required by the publication
					// type are removed in the loop below.
					Map<Integer, PucPublicationParam> crossHashPubForDel = new HashMap<Integer, PucPublicationParam>();
					PucPublicationParam[] pubCrossTab = pubPlannerFacade
							.getPucPublicationParam(sessionID, 0, 0,
									publicationID, "", "", 0, "", "", "", "", 0,
									"", "", "", "");
					// The publication is always queued for the after-update hook. The hook runs
					// only if the publication type has params, because that loop sits inside the
					// paramsCross check.
					publicationHash.put(publicationID, publicationID);
					if (pubCrossTab != null && pubCrossTab.length > 0) {
						for (int pubCrossindex = 0; pubCrossindex < pubCrossTab.length; pubCrossindex++) {
							PucPublicationParam sinPubCross = pubCrossTab[pubCrossindex];
							if (sinPubCross != null) {
								// Keyed by param id, so if two rows share a param id the later one
								// wins.
								crossHashPub.put(sinPubCross.getParamID()
										.getId(), sinPubCross);
								crossHashPubForDel.put(sinPubCross.getParamID()
										.getId(), sinPubCross);
							}
						}
					}
					// Get parameter for publicationtype
					PucPublicationtypexparam[] paramsCross = pubPlannerFacade
							.getPucPublicationtypexparam(sessionID, 0,
									publication.getPublicationtypeId(), 0, 0,
									"", "", "", "");
					if (paramsCross != null && paramsCross.length > 0) {
						for (int crossIndex = 0; crossIndex < paramsCross.length; crossIndex++) {
							PucPublicationtypexparam sinCross = paramsCross[crossIndex];
							if (sinCross != null) {
								if (crossHashPub.containsKey(sinCross
										.getParamID().getId())) {
									// Update existing cross table entries
									crossHashPubForDel.remove(sinCross
											.getParamID().getId());
									// For a param the publication already has, the stored values
									// are kept. Only name, group and identifier from the param,
									// and sort from the type cross entry, are refreshed. Params
									// whose deleted flag is non-zero are skipped.
									PucParam[] params = pubPlannerFacade
											.getPucParam(sessionID, sinCross
													.getParamID().getId(), "",
													"", "", 0, 0, 0, 0, "", "",
													"", 0, "", 0, 0, "", "", "",
													"", 0);
									if (params != null && params.length > 0) {
										PucParam param = params[0];
										if(param != null && param.getDeleted() == 0){
											PucPublicationParam pubCross = crossHashPub.get(sinCross
													.getParamID().getId());
											pubPlannerFacade
											.insertUpdatePucPublicationParam(
													sessionID, pubCross.getId(),
													pubCross.getParamID().getId(), publicationID,
													param.getName(),param.getGroupname(),
													sinCross.getSort(), param.getIdentifier(), pubCross.getValue(),
													pubCross.getValue2(), pubCross.getValue3(),
													pubCross.getParamDropDownValueID(),pubCross.getEntityID()
													,pubCross.getEntityModel(), pubCross.getRecordstringID());
										}
									}
								}else{
									//Insert new cross table entry for publication
									PucParam[] params = pubPlannerFacade
											.getPucParam(sessionID, sinCross
													.getParamID().getId(), "",
													"", "", 0, 0, 0, 0, "", "",
													"", 0, "", 0, 0, "", "", "",
													"", 0);
									if (params != null && params.length > 0) {
										PucParam param = params[0];
										if(param != null && param.getDeleted() == 0){
											// Type 3 params take their default from the checkbox
											// default turned into a string. All other types use
											// the default text value. Values 2 and 3 and the
											// drop-down default are copied the same way for both.
											if(param.getType() == 3){
												// The id -1 is passed for rows that do not exist
												// yet. Existing rows are written with their own id.
												pubPlannerFacade
												.insertUpdatePucPublicationParam(
														sessionID, -1,
														sinCross.getParamID().getId(), publicationID,
														param.getName(),param.getGroupname(),
														sinCross.getSort(), param.getIdentifier(),param.getDefaultCheckbox() + "",
														param.getDefaultTextValue2(), param.getDefaultTextValue3(),
														param.getPucparamDefaultDDValueID(),
														param.getEntityID(), param.getEntityModel(), param.getRecordstringID());
											}else{
												pubPlannerFacade
												.insertUpdatePucPublicationParam(
														sessionID, -1,
														sinCross.getParamID().getId(), publicationID,
														param.getName(),param.getGroupname(),
														sinCross.getSort(), param.getIdentifier(),param.getDefaultTextValue(),
														param.getDefaultTextValue2(), param.getDefaultTextValue3(),
														param.getPucparamDefaultDDValueID(),
														param.getEntityID(), param.getEntityModel(), param.getRecordstringID());
											}
										}
									}
								}
								// Unboxing a null updateSubDocuments throws here. The generic
								// catch then turns it into a GWTException. The documents are
								// fetched again for every type param.
								if(updateSubDocuments){
									//Update Parameter for all document, matching actually the cross table param id, if a doc has so special params it will not be changed
									PucDocument[] docs = pubPlannerFacade.getPucDocuments(sessionID, "", publicationID, "");
									if(docs != null && docs.length > 0){
										for(int docIndex = 0; docIndex < docs.length; docIndex++){
											PucDocument sinDoc = docs[docIndex];
											if(sinDoc != null){
												// Filtered by this param id and this document, so
												// the result holds only this document's rows for the
												// current param.
												PucDocumentParam[] docCrossTab = pubPlannerFacade
														.getPucDocumentParam(sessionID, 0,
																sinCross.getParamID().getId(), sinDoc.getId(), "", "", 0,
																"", "", "", "", 0, "", "", "", "");
												if(docCrossTab != null && docCrossTab.length > 0){
													for(int docCrossIndex = 0; docCrossIndex < docCrossTab.length; docCrossIndex++){
														PucDocumentParam sinDocCross = docCrossTab[docCrossIndex];
														if(sinDocCross != null){
															// The key is looked up in the publication's map,
															// built before any writes. So the branch depends on
															// whether the publication already had this param,
															// not on the document.
															if(crossHashPub.containsKey(sinDocCross.getParamId().getId())){
																//Update existing with same param id
																PucParam[] params = pubPlannerFacade
																		.getPucParam(sessionID, sinCross.getParamID().getId(), "", "", "",
																				0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", 0);
																if(params != null && params.length > 0){
																	PucParam param = params[0];
																	if(param != null && param.getDeleted() == 0){
																		pubPlannerFacade
																			.insertUpdatePucDocumentParam(sessionID, sinDocCross.getId(),
																				sinDocCross.getParamId().getId(), sinDocCross.getDocumentId().getId(),
																				param.getName(), param.getGroupname(), sinCross.getSort(),
																				param.getIdentifier(), sinDocCross.getValue(),
																				sinDocCross.getValue2(), sinDocCross.getValue3(),
																				sinDocCross.getParamDropDownValueID(),
																				sinDocCross.getEntityID(), sinDocCross.getEntityModel(),
																				sinDocCross.getRecordstringID());
																		// Documents are collected in a map so each one gets
																		// the after-update hook only once, however many
																		// params touched it.
																		documentHash.put(sinDocCross.getDocumentId().getId(),
																				sinDocCross.getDocumentId().getId());
																	}
																}
															}else{
																//Insert new into the cross table
																PucParam[] params = pubPlannerFacade
																		.getPucParam(sessionID, sinCross.getParamID().getId(), "", "", "",
																				0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", 0);
																if(params != null && params.length > 0){
																		PucParam param = params[0];
																		if(param != null && param.getDeleted() == 0){
																			if(param.getType() == 3){
																				pubPlannerFacade
																				.insertUpdatePucDocumentParam(sessionID, -1,
																					sinCross.getParamID().getId(), sinDocCross.getDocumentId().getId(),
																					param.getName(), param.getGroupname(), sinCross.getSort(),
																					param.getIdentifier(), param.getDefaultCheckbox() + "",
																					param.getDefaultTextValue2(), param.getDefaultTextValue3(),
																					param.getPucparamDefaultDDValueID(),
																					param.getEntityID(), param.getEntityModel(),
																					param.getRecordstringID());
																			}else{
																				pubPlannerFacade
																				.insertUpdatePucDocumentParam(sessionID, -1,
																					sinCross.getParamID().getId(), sinDocCross.getDocumentId().getId(),
																					param.getName(), param.getGroupname(), sinCross.getSort(),
																					param.getIdentifier(), param.getDefaultTextValue(),
																					param.getDefaultTextValue2(), param.getDefaultTextValue3(),
																					param.getPucparamDefaultDDValueID(),
																					param.getEntityID(), param.getEntityModel(),
																					param.getRecordstringID());
																			}
																			documentHash.put(sinDocCross.getDocumentId().getId(),
																					sinDocCross.getDocumentId().getId());
																		}
																}
															}
														}
													}
												}else{
													//no entries for document -> new cross table entry for document
													PucParam[] params = pubPlannerFacade
															.getPucParam(sessionID, sinCross.getParamID().getId(), "", "", "",
																	0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", 0);
													if(params != null && params.length > 0){
														PucParam param = params[0];
														if(param != null && param.getDeleted() == 0){
															if(param.getType() == 3){
																pubPlannerFacade
																.insertUpdatePucDocumentParam(sessionID, -1,
																	sinCross.getParamID().getId(), sinDoc.getId(),
																	param.getName(), param.getGroupname(), sinCross.getSort(),
																	param.getIdentifier(), param.getDefaultCheckbox() + "",
																	param.getDefaultTextValue2(), param.getDefaultTextValue3(),
																	param.getPucparamDefaultDDValueID(),
																	param.getEntityID(), param.getEntityModel(),
																	param.getRecordstringID());
															}else{
																pubPlannerFacade
																.insertUpdatePucDocumentParam(sessionID, -1,
																	sinCross.getParamID().getId(), sinDoc.getId(),
																	param.getName(), param.getGroupname(), sinCross.getSort(),
																	param.getIdentifier(), param.getDefaultTextValue(),
																	param.getDefaultTextValue2(), param.getDefaultTextValue3(),
																	param.getPucparamDefaultDDValueID(),
																	param.getEntityID(), param.getEntityModel(),
																	param.getRecordstringID());
															}
															documentHash.put(sinDoc.getId(),sinDoc.getId());
														}
													}
												}
											}
										}
									}
								}
							}
						}
						// The hooks run only after every param of the publication and its
						// documents has been written.
						if (publicationHash != null && !publicationHash.isEmpty()) {
							for (String pubID : publicationHash.keySet()) {
								pubPlannerFacade.afterCreateUpdatePublication(sessionID,
										pubID, "");
							}
						}

						if (documentHash != null && !documentHash.isEmpty()) {
							for (String docID : documentHash.keySet()) {
								pubPlannerFacade.afterCreateUpdateDocument(sessionID,
										docID, "");
							}
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			// ServerException is converted with its own details. Any other exception is wrapped
			// with code -1.
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return result;
	}

	/**
	 * Checks whether the drop-down is no longer used by any PucParam
	 * 
	 * @param sessionID
	 * @param dropDownID
	 * @return
	 * @throws GWTException
	 */
	private Boolean deleteDropDownPreCheck(String sessionID,
			Integer dropDownID) throws GWTException {
		// Returns FALSE as soon as the facade returns any param for the drop-down id, meaning the
		// drop-down is still referenced. It returns TRUE when the result is null or empty.
		LOGGER.trace("deleteDropDownPreCheck()");
		/* Result set. */
		Boolean result = Boolean.TRUE;
		try {
			PucParam[] params = pubPlannerFacade.getPucParam(sessionID, 0, "",
					"", "", 0, 0, 0, 0, "", "", "", 0, "", dropDownID,
					0, "", "", "", "", 0);
			if (params != null && params.length > 0) {
				result = Boolean.FALSE;
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return result;
	}

	/**
	 * Delete the parameter passed
	 * 
	 * @param sessionID
	 * @param paramList
	 * @return
	 * @throws GWTException
	 */
	@Override
	public Boolean deleteParam(String sessionID, List<Integer> paramList)
			throws GWTException {
		// The param row is not removed. Each param is written back with its current values and the
		// flag argument set to true. Null or non-positive ids and ids with no stored param are
		// skipped. The result is always TRUE unless an exception is thrown.
		LOGGER.trace("deleteParam()");
		/* Result set. */
		Boolean result = Boolean.TRUE;
		try {
			if (paramList != null && !paramList.isEmpty()) {
				for (Integer id : paramList) {
					if (id != null && id > 0) {
						PucParam[] params = pubPlannerFacade.getPucParam(
								sessionID, id, "", "", "", 0, 0, 0, 0, "", "",
								"", 0, "", 0, 0, "", "", "", "", 0);
						if (params != null && params.length > 0) {
							PucParam param = params[0];
							if (param != null) {
								pubPlannerFacade.insertUpdatePucParam(sessionID,
										id, param.getName(), param.getGroupname()
										,param.getIdentifier(), param.getType(),
										param.getHeight(), param.getWidth(),
										param.getMountofTextfields(),
										param.getDefaultTextValue(),
										param.getDefaultTextValue2(),
										param.getDefaultTextValue3(),
										param.getDefaultCheckbox(),
										param.getHelptext(),
										param.getPucparamdropdownID(),
										param.getPucparamDefaultDDValueID(), true,param.getEntityID()
										,param.getEntityModel(), param.getRecordstringID());
							}
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return result;
	}

	/**
	 * Check the list of drop downs, if can be deleted.
	 * 
	 * @param sessionID
	 * @param models
	 * @return
	 * @throws GWTException
	 */
	@Override
	public Boolean deleteDropDownsPreCheck(String sessionID,
			List<PucParamDropdownModel> models) throws GWTException {
		LOGGER.trace("deleteDropDownsPreCheck()");
		/* Result set. */
		Boolean result = Boolean.TRUE;
		try {
			if (models != null && !models.isEmpty()) {
				for (PucParamDropdownModel m : models) {
					if (m != null) {
						// Stops at the first drop-down still in use and returns FALSE, leaving the
						// remaining models unchecked. Null models are skipped. A model with a null
						// id throws, and the catch turns that into a GWTException.
						if (result) {
							result = this.deleteDropDownPreCheck(sessionID,
									m.getId().intValue());
						} else {
							return result;
						}
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}

		return result;
	}

	/**
	 * Get the publications, that matches the publicationtypes in the list
	 * 
	 * @param sessionID
	 * @param publicationTypes
	 * @return
	 * @throws GWTException
	 */
	@Override
	public List<SimplePubModel> getPublicationsByType(String sessionID,
			List<String> publicationTypes) throws GWTException {
		/* Result set. */
		List<SimplePubModel> models = new ArrayList<SimplePubModel>();

		// A publication is returned only if the caller's person or one of their teams has read
		// right on it. The list is empty when no types are given.
		try {
			/* Get the session info. */
			SessionInfo session = pubPlannerFacade.getSessionInfo(sessionID);

			if (publicationTypes != null && !publicationTypes.isEmpty()) {
				for (String publicationTypeID : publicationTypes) {
					PucPublication[] pubs = pubPlannerFacade.getPucPublications(
							sessionID, "", "", "", "", publicationTypeID);
					if (pubs != null && pubs.length > 0) {
						String personID = "";
						List<String> teamIdsList = new ArrayList<String>();
						try {
							// The person and team lookups repeat for every type that has
							// publications. A ServerException from them is converted right away.
							personID = getPersonIdByLogin(sessionID,
									session.getLogin());
							teamIdsList = this.getTeamListByPerson(sessionID,
									personID);
						} catch (ServerException ex) {
							LOGGER.error("Error:" + ex.getMessage(), ex);
							throw GWTExceptionAdapter.createGWTException(ex);
						}
						for (int indexpub = 0; indexpub < pubs.length; indexpub++) {
							PucPublication item = pubs[indexpub];
							if (pubPlannerFacade != null) {
								boolean readRight = Boolean.FALSE;
								boolean writeRight = Boolean.FALSE;
								boolean deleteRight = Boolean.FALSE;
								// Special rights
								if (!"".equals(personID)) {
									PublicationRightResult[] publicationRights = pubPlannerFacade
											.getRightPub(sessionID, item.getId(),
													"", personID);
									if (publicationRights != null && publicationRights.length > 0) {
										// Only the first right record counts, for both the person
										// and each team.
										PublicationRightResult resRight = publicationRights[0];
										if (resRight != null) {
											readRight = resRight.isRead();
											writeRight = resRight.isWrite();
											deleteRight = resRight.isDelete();
										}
									}
									if (teamIdsList != null	&& !teamIdsList.isEmpty()) {
										// Team rights are only checked while a right is still missing
										for (int index = 0; index < teamIdsList.size()
												&& (!readRight || !writeRight || !deleteRight); index++) {
											String sinTeamID = teamIdsList.get(index);
											if (sinTeamID != null
													&& !"".equals(sinTeamID)) {
												publicationRights = pubPlannerFacade
														.getRightPub(sessionID,
																item.getId(),
																sinTeamID, "");
												if (publicationRights != null && publicationRights.length > 0) {
													PublicationRightResult resRight = publicationRights[0];
													if (resRight != null) {
														// Team rights can only add missing flags and never
														// clear the person's own flags. For example, person
														// read only plus team A with write gives read and
														// write. Rights are combined by OR across teams.
														if (!readRight) {
															readRight = resRight
																	.isRead();
														}
														if (!writeRight) {
															writeRight = resRight
																	.isWrite();
														}
														if (!deleteRight) {
															deleteRight = resRight
																	.isDelete();
														}
													}
												}
											}
										}
									}
								}// end if
								// Write and delete rights are worked out, but only the read right
								// decides whether the publication is included.
								if (readRight) {
									/*Create Model Object*/
									SimplePubModel m = new SimplePubModel();
									m.setId(item.getId());
									m.setName(item.getLabel());
									// pubPath is the translated label of the publication type. It
									// is empty when the type id is empty or the type is not found.
									// A null label is translated as an empty string.
									if(item.getPublicationtypeId() != null && !"".equals(item.getPublicationtypeId())){
										PucPublicationtype[] types = pubPlannerFacade.getPucPublicationTypes(sessionID, item.getPublicationtypeId(), "", "");
										if(types != null && types.length > 0){
											PucPublicationtype type = types[0];
											if(type != null){
												m.setPubPath(pubPlannerFacade.getTranslation(sessionID, CASUtils.ifnull(type.getLabel(), "")));
											}else{
												m.setPubPath("");
											}
										}else{
											m.setPubPath("");
										}
									}else{
										m.setPubPath("");
									}

									models.add(m);
								}
							}

						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return models;
	}

	/**
	 * Sets a parameter on the given publications (and optionally their
	 * documents and sub-publications).
	 */
	@Override
	public Boolean setParametersForPublication(String sessionID,
			List<String> publicationList, Integer parameterID,
			Boolean forDocuments, Boolean updateValues,
			List<String> publicationTypesIDs, Boolean recursive, int sort)
			throws GWTException {
		// This never changes, so the method returns TRUE whenever it returns. Failures only show
		// up as a GWTException.
		Boolean result = Boolean.TRUE;
		try {
			// A null or empty list changes nothing. updateValues, forDocuments and recursive are
			// unboxed below, so none of them may be null.
			if (publicationList != null && !publicationList.isEmpty()) {
				// Both branches walk the same steps and differ only in what an existing row keeps.
				// With updateValues, existing publication and document params are overwritten with
				// the parameter's defaults. Without it, existing rows keep their own values, and
				// only name, group and identifier are refreshed.
				if (updateValues) {
					// Only the first matching parameter is used. If none is found, nothing is
					// written for any publication.
					PucParam[] params = pubPlannerFacade.getPucParam(sessionID,
							parameterID, "", "", "", 0, 0, 0, 0, "", "", "", 0,
							"", 0, 0, "", "", "", "", 0);
					if (params != null && params.length > 0) {
						PucParam param = params[0];
						if (param != null) {
							for (String pubID : publicationList) {
								if (pubID != null) {
									// Only the first publication-param row found is considered.
									PucPublicationParam[] crossX = pubPlannerFacade
											.getPucPublicationParam(sessionID,
													0, parameterID, pubID, "",
													"", 0, "", "", "", "", 0,
													"", "", "", "");
									if (crossX != null && crossX.length > 0) {
										PucPublicationParam sinParamCross = crossX[0];
										if (sinParamCross != null) {
											// sort is reassigned here and in the type-link
											// branches. The incoming value therefore survives only
											// for a publication with neither a param row nor a
											// type link. Whatever sort holds becomes the sort of
											// new document params and is handed down to
											// sub-publications.
											sort = sinParamCross.getSort();
											pubPlannerFacade
													.insertUpdatePucPublicationParam(
															sessionID,
															sinParamCross
																	.getId(),
															parameterID,
															pubID,
															param.getName(),
															param.getGroupname(),
															sinParamCross
																	.getSort(),
															param.getIdentifier(),
															param.getDefaultTextValue(),
															param.getDefaultTextValue2(),
															param.getDefaultTextValue3(),
															param.getPucparamDefaultDDValueID(),
															param.getEntityID(),
															param.getEntityModel(),
															param.getRecordstringID());
										} else {
											// A null first element is treated like no row at all,
											// and the param is created from the publication type
											// link instead.
											PucPublication[] pubs = pubPlannerFacade
													.getPucPublications(
															sessionID, pubID,
															"", "", "", "");
											if (pubs != null && pubs.length > 0) {
												PucPublication pub = pubs[0];
												if (pub != null) {
													PucPublicationtypexparam[] paramsCross = pubPlannerFacade
															.getPucPublicationtypexparam(
																	sessionID,
																	0,
																	pub.getPublicationtypeId(),
																	parameterID,
																	0, "", "",
																	"", "");
													if (paramsCross != null
															&& paramsCross.length > 0) {
														PucPublicationtypexparam sinParamTypeCross = paramsCross[0];
														if (sinParamTypeCross != null) {
															sort = sinParamTypeCross
																	.getSort();
															// -1 instead of an existing id, because this path
															// runs only when the publication has no usable param
															// row. The sort comes from the type link.
															pubPlannerFacade
																	.insertUpdatePucPublicationParam(
																			sessionID,
																			-1,
																			parameterID,
																			pub.getId(),
																			param.getName(),
																			param.getGroupname(),
																			sinParamTypeCross
																					.getSort(),
																			param.getIdentifier(),
																			param.getDefaultTextValue(),
																			param.getDefaultTextValue2(),
																			param.getDefaultTextValue3(),
																			param.getPucparamDefaultDDValueID(),
																			param.getEntityID(),
																			param.getEntityModel(),
																			param.getRecordstringID());
														}
													}

												}
											}
										}

									} else {
										// No row found: same creation path as above. Without a
										// type link for the publication's type, no publication
										// param is written.
										PucPublication[] pubs = pubPlannerFacade
												.getPucPublications(sessionID,
														pubID, "", "", "", "");
										if (pubs != null && pubs.length > 0) {
											PucPublication pub = pubs[0];
											if (pub != null) {
												PucPublicationtypexparam[] paramsCross = pubPlannerFacade
														.getPucPublicationtypexparam(
																sessionID, 0,
																pub.getPublicationtypeId(),
																parameterID, 0,
																"", "", "", "");
												if (paramsCross != null
														&& paramsCross.length > 0) {
													PucPublicationtypexparam sinParamTypeCross = paramsCross[0];
													if (sinParamTypeCross != null) {
														sort = sinParamTypeCross
																.getSort();
														pubPlannerFacade
																.insertUpdatePucPublicationParam(
																		sessionID,
																		-1,
																		parameterID,
																		pub.getId(),
																		param.getName(),
																		param.getGroupname(),
																		sinParamTypeCross
																				.getSort(),
																		param.getIdentifier(),
																		param.getDefaultTextValue(),
																		param.getDefaultTextValue2(),
																		param.getDefaultTextValue3(),
																		param.getPucparamDefaultDDValueID(),
																		param.getEntityID(),
																		param.getEntityModel(),
																		param.getRecordstringID());
													}
												}

											}
										}
									}
									// Document params are written even when no publication param
									// was written for this publication.
									if (forDocuments) {
										PucDocument[] docs = pubPlannerFacade
												.getPucDocuments(sessionID,
														pubID);
										if (docs != null && docs.length > 0) {
											for (int index = 0; index < docs.length; index++) {
												PucDocument doc = docs[index];
												if (doc != null) {
													// A document without a param row gets a new one (id
													// -1) at the current sort. Usually that is the sort
													// of the publication param just handled.
													PucDocumentParam[] crossXd = pubPlannerFacade
															.getPucDocumentParam(
																	sessionID,
																	0,
																	parameterID,
																	doc.getId(),
																	"", "", 0,
																	"", "", "",
																	"", 0, "",
																	"", "", "");
													if (crossXd != null
															&& crossXd.length > 0) {
														PucDocumentParam sinParamCross = crossXd[0];
														if (sinParamCross != null) {
															// An existing document row keeps its id and sort,
															// and its values are replaced by the parameter's
															// defaults.
															pubPlannerFacade
																	.insertUpdatePucDocumentParam(
																			sessionID,
																			sinParamCross
																					.getId(),
																			parameterID,
																			doc.getId(),
																			param.getName(),
																			param.getGroupname(),
																			sinParamCross
																					.getSort(),
																			param.getIdentifier(),
																			param.getDefaultTextValue(),
																			param.getDefaultTextValue2(),
																			param.getDefaultTextValue3(),
																			param.getPucparamDefaultDDValueID(),
																			param.getEntityID(),
																			param.getEntityModel(),
																			param.getRecordstringID());
														} else {
															pubPlannerFacade
																	.insertUpdatePucDocumentParam(
																			sessionID,
																			-1,
																			parameterID,
																			doc.getId(),
																			param.getName(),
																			param.getGroupname(),
																			sort,
																			param.getIdentifier(),
																			param.getDefaultTextValue(),
																			param.getDefaultTextValue2(),
																			param.getDefaultTextValue3(),
																			param.getPucparamDefaultDDValueID(),
																			param.getEntityID(),
																			param.getEntityModel(),
																			param.getRecordstringID());
														}

													} else {
														pubPlannerFacade
																.insertUpdatePucDocumentParam(
																		sessionID,
																		-1,
																		parameterID,
																		doc.getId(),
																		param.getName(),
																		param.getGroupname(),
																		sort,
																		param.getIdentifier(),
																		param.getDefaultTextValue(),
																		param.getDefaultTextValue2(),
																		param.getDefaultTextValue3(),
																		param.getPucparamDefaultDDValueID(),
																		param.getEntityID(),
																		param.getEntityModel(),
																		param.getRecordstringID());
													}
												}
											}
										}
									}

									// With recursive set, children come from the two-argument
									// lookup and the nested call keeps recursive set, so the whole
									// subtree is processed. The current sort becomes the
									// children's fallback.
									if (recursive) {
										PucPublication[] publications = pubPlannerFacade
												.getPucPublications(sessionID,
														pubID);
										if (null != publications
												&& publications.length > 0) {
											List<String> subPublicationList = new ArrayList<String>();
											for (int index = 0; index < publications.length; index++) {
												PucPublication subPub = publications[index];
												if (null != subPub) {
													subPublicationList.add(subPub
															.getId());
												}
											}
											if (null != subPublicationList
													&& !subPublicationList
															.isEmpty()) {
												setParametersForPublication(
														sessionID,
														subPublicationList,
														parameterID,
														forDocuments,
														updateValues,
														publicationTypesIDs,
														recursive, sort);
											}
										}
									} else {
										// Without recursive, publicationTypesIDs must not be null.
										// Publications found for pubID and each listed type are
										// processed one level deep only, since the nested call
										// passes FALSE.
										for (String pubTypeID : publicationTypesIDs) {
											PucPublication[] publications = pubPlannerFacade
													.getPucPublications(
															sessionID, "", "",
															pubID, "", pubTypeID);
											if (null != publications
													&& publications.length > 0) {
												List<String> subPublicationList = new ArrayList<String>();
												for (int index = 0; index < publications.length; index++) {
													PucPublication subPub = publications[index];
													if (null != subPub) {
														subPublicationList
																.add(subPub
																		.getId());
													}
												}
												if (null != subPublicationList
														&& !subPublicationList
																.isEmpty()) {
													setParametersForPublication(
															sessionID,
															subPublicationList,
															parameterID,
															forDocuments,
															updateValues,
															publicationTypesIDs,
															Boolean.FALSE, sort);
												}
											}
										}
									}

								}
							}
						}
					}
				} else {
					// Same parameter lookup as above. Only the first match is used.
					PucParam[] params = pubPlannerFacade.getPucParam(sessionID,
							parameterID, "", "", "", 0, 0, 0, 0, "", "", "", 0,
							"", 0, 0, "", "", "", "", 0);
					if (params != null && params.length > 0) {
						PucParam param = params[0];
						if (param != null) {
							for (String pubID : publicationList) {
								if (pubID != null) {
									PucPublicationParam[] crossX = pubPlannerFacade
											.getPucPublicationParam(sessionID,
													0, parameterID, pubID, "",
													"", 0, "", "", "", "", 0,
													"", "", "", "");
									if (crossX != null && crossX.length > 0) {
										PucPublicationParam sinParamCross = crossX[0];
										// A null first element goes down the creation path, like a
										// missing row.
										if (sinParamCross == null) {
											PucPublication[] pubs = pubPlannerFacade
													.getPucPublications(
															sessionID, pubID,
															"", "", "", "");
											if (pubs != null && pubs.length > 0) {
												PucPublication pub = pubs[0];
												if (pub != null) {
													PucPublicationtypexparam[] paramsCross = pubPlannerFacade
															.getPucPublicationtypexparam(
																	sessionID,
																	0,
																	pub.getPublicationtypeId(),
																	parameterID,
																	0, "", "",
																	"", "");
													if (paramsCross != null
															&& paramsCross.length > 0) {
														PucPublicationtypexparam sinParamTypeCross = paramsCross[0];
														if (sinParamTypeCross != null) {
															sort = sinParamTypeCross
																	.getSort();
															pubPlannerFacade
																	.insertUpdatePucPublicationParam(
																			sessionID,
																			-1,
																			parameterID,
																			pub.getId(),
																			param.getName(),
																			param.getGroupname(),
																			sinParamTypeCross
																					.getSort(),
																			param.getIdentifier(),
																			param.getDefaultTextValue(),
																			param.getDefaultTextValue2(),
																			param.getDefaultTextValue3(),
																			param.getPucparamDefaultDDValueID(),
																			param.getEntityID(),
																			param.getEntityModel(),
																			param.getRecordstringID());
														}
													}

												}
											}
										} else {
											sort = sinParamCross.getSort();
											// The existing row is saved again with its own values,
											// drop-down id, entity and record string. Only name,
											// group and identifier come from the parameter.
											pubPlannerFacade
													.insertUpdatePucPublicationParam(
															sessionID,
															sinParamCross
																	.getId(),
															parameterID,
															pubID,
															param.getName(),
															param.getGroupname(),
															sinParamCross
																	.getSort(),
															param.getIdentifier(),
															sinParamCross
																	.getValue(),
															sinParamCross
																	.getValue2(),
															sinParamCross
																	.getValue3(),
															sinParamCross
																	.getParamDropDownValueID(),
															sinParamCross
																	.getEntityID(),
															sinParamCross
																	.getEntityModel(),
															sinParamCross
																	.getRecordstringID());
										}
									} else {
										PucPublication[] pubs = pubPlannerFacade
												.getPucPublications(sessionID,
														pubID, "", "", "", "");
										if (pubs != null && pubs.length > 0) {
											PucPublication pub = pubs[0];
											if (pub != null) {
												PucPublicationtypexparam[] paramsCross = pubPlannerFacade
														.getPucPublicationtypexparam(
																sessionID, 0,
																pub.getPublicationtypeId(),
																parameterID, 0,
																"", "", "", "");
												if (paramsCross != null
														&& paramsCross.length > 0) {
													PucPublicationtypexparam sinParamTypeCross = paramsCross[0];
													if (sinParamTypeCross != null) {
														sort = sinParamTypeCross
																.getSort();
														pubPlannerFacade
																.insertUpdatePucPublicationParam(
																		sessionID,
																		-1,
																		parameterID,
																		pub.getId(),
																		param.getName(),
																		param.getGroupname(),
																		sinParamTypeCross
																				.getSort(),
																		param.getIdentifier(),
																		param.getDefaultTextValue(),
																		param.getDefaultTextValue2(),
																		param.getDefaultTextValue3(),
																		param.getPucparamDefaultDDValueID(),
																		param.getEntityID(),
																		param.getEntityModel(),
																		param.getRecordstringID());
													}
												}

											}
										}
									}

									// Document params are handled even when no publication param
									// was written.
									if (forDocuments) {
										PucDocument[] docs = pubPlannerFacade
												.getPucDocuments(sessionID,
														pubID);
										if (docs != null && docs.length > 0) {
											for (int index = 0; index < docs.length; index++) {
												PucDocument doc = docs[index];
												if (doc != null) {
													PucDocumentParam[] crossXd = pubPlannerFacade
															.getPucDocumentParam(
																	sessionID,
																	0,
																	parameterID,
																	doc.getId(),
																	"", "", 0,
																	"", "", "",
																	"", 0, "",
																	"", "", "");
													if (crossXd != null
															&& crossXd.length > 0) {
														PucDocumentParam sinParamCross = crossXd[0];
														if (sinParamCross == null) {
															// A null first element creates a new document row at
															// the current sort.
															pubPlannerFacade
																	.insertUpdatePucDocumentParam(
																			sessionID,
																			-1,
																			parameterID,
																			doc.getId(),
																			param.getName(),
																			param.getGroupname(),
																			sort,
																			param.getIdentifier(),
																			param.getDefaultTextValue(),
																			param.getDefaultTextValue2(),
																			param.getDefaultTextValue3(),
																			param.getPucparamDefaultDDValueID(),
																			param.getEntityID(),
																			param.getEntityModel(),
																			param.getRecordstringID());
														} else {
															// Unlike the updateValues branch, an existing
															// document row's sort replaces sort here. Later
															// documents of this publication that lack a row, and
															// the sub-publications, inherit it.
															sort = sinParamCross
																	.getSort();
															pubPlannerFacade
																	.insertUpdatePucDocumentParam(
																			sessionID,
																			sinParamCross
																					.getId(),
																			parameterID,
																			doc.getId(),
																			param.getName(),
																			param.getGroupname(),
																			sinParamCross
																					.getSort(),
																			param.getIdentifier(),
																			sinParamCross
																					.getValue(),
																			sinParamCross
																					.getValue2(),
																			sinParamCross
																					.getValue3(),
																			sinParamCross
																					.getParamDropDownValueID(),
																			sinParamCross
																					.getEntityID(),
																			sinParamCross
																					.getEntityModel(),
																			sinParamCross
																					.getRecordstringID());
														}

													} else {
														// No document row: a new one is created at the
														// current sort.
														pubPlannerFacade
																.insertUpdatePucDocumentParam(
																		sessionID,
																		-1,
																		parameterID,
																		doc.getId(),
																		param.getName(),
																		param.getGroupname(),
																		sort,
																		param.getIdentifier(),
																		param.getDefaultTextValue(),
																		param.getDefaultTextValue2(),
																		param.getDefaultTextValue3(),
																		param.getPucparamDefaultDDValueID(),
																		param.getEntityID(),
																		param.getEntityModel(),
																		param.getRecordstringID());
													}
												}
											}
										}
									}

									// Same traversal as in the updateValues branch. The sort
									// passed down may come from the last document row seen.
									if (recursive) {
										PucPublication[] publications = pubPlannerFacade
												.getPucPublications(sessionID,
														pubID);
										if (null != publications
												&& publications.length > 0) {
											List<String> subPublicationList = new ArrayList<String>();
											for (int index = 0; index < publications.length; index++) {
												PucPublication subPub = publications[index];
												if (null != subPub) {
													subPublicationList.add(subPub
															.getId());
												}
											}
											if (null != subPublicationList
													&& !subPublicationList
															.isEmpty()) {
												setParametersForPublication(
														sessionID,
														subPublicationList,
														parameterID,
														forDocuments,
														updateValues,
														publicationTypesIDs,
														recursive, sort);
											}
										}
									} else {
										// publicationTypesIDs must not be null here. The nested
										// call stops after one level.
										for (String pubTypeID : publicationTypesIDs) {
											PucPublication[] publications = pubPlannerFacade
													.getPucPublications(
															sessionID, "", "",
															pubID, "", pubTypeID);
											if (null != publications
													&& publications.length > 0) {
												List<String> subPublicationList = new ArrayList<String>();
												for (int index = 0; index < publications.length; index++) {
													PucPublication subPub = publications[index];
													if (null != subPub) {
														subPublicationList
																.add(subPub
																		.getId());
													}
												}
												if (null != subPublicationList
														&& !subPublicationList
																.isEmpty()) {
													setParametersForPublication(
															sessionID,
															subPublicationList,
															parameterID,
															forDocuments,
															updateValues,
															publicationTypesIDs,
															Boolean.FALSE, sort);
												}
											}
										}
									}

								}
							}
						}
					}
				}
			}
			return result;
		} catch (ServerException e) {
			// Only ServerException is converted for the client.
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Moves a dropdown value to the sort position of another one and shifts
	 * the values in between by one step (10).
	 */
	@Override
	public Boolean setSortForDDvalue(String sessionID,
			PucParamDropdownValueModel draggedModel,
			PucParamDropdownValueModel droppedModel) throws GWTException {
		// This never changes; failures only show up as a GWTException.
		Boolean result = Boolean.TRUE;
		try {
			// If either model is null, nothing happens. Their ids and sorts are unboxed below, so
			// they must be set.
			if (draggedModel != null && droppedModel != null) {
				// Keyed by id, so only changed rows are saved, each at most once. HashMap
				// iteration gives no fixed save order.
				Map<Integer, PucParamDropdownValue> valueHash = new HashMap<Integer, PucParamDropdownValue>();
				// Only values of the dragged model's drop-down are loaded. droppedModel
				// contributes nothing but its sort.
				PucParamDropdownValue[] values = pubPlannerFacade
						.getPucParamDropDownValue(sessionID, 0, "", "", "",
								draggedModel.getIParamDropDownID(), 0, "", "",
								"", "");
				if (values != null && values.length > 0) {
					for (int index = 0; index < values.length; index++) {
						PucParamDropdownValue value = values[index];
						if (value != null) {
							// The id match is tested first, so the dragged row always takes the
							// dropped sort and is never shifted as a neighbour.
							if (value.getId() == draggedModel.getId()
									.intValue()) {
								value.setSort(droppedModel.getSort());
								valueHash.put(value.getId(), value);
							} else if (draggedModel.getSort().intValue() < droppedModel
									.getSort().intValue()) {
								// Moving down: rows after the old position, up to and including
								// the target, move up one step. With sorts 10, 20, 30, 40,
								// dragging 20 onto 40 gives 30→20, 40→30 and dragged→40.
								if (value.getSort() > draggedModel.getSort()
										.intValue()
										&& value.getSort() <= droppedModel
												.getSort().intValue()) {
									// The step is fixed at 10, whatever the actual gap between
									// neighbours.
									value.setSort(value.getSort() - 10);
									valueHash.put(value.getId(), value);
								}
							} else {
								// Moving up, or equal sorts: rows from the target up to just
								// before the old position move down one step. Dragging 40 onto 20
								// gives 20→30, 30→40 and dragged→20. With equal sorts, only the
								// dragged row is saved, with its sort unchanged.
								if (value.getSort() < draggedModel.getSort()
										.intValue()
										&& value.getSort() >= droppedModel
												.getSort().intValue()) {
									value.setSort(value.getSort() + 10);
									valueHash.put(value.getId(), value);
								}
							}
						}
					}
					Collection<PucParamDropdownValue> valueSet = valueHash
							.values();
					if (valueSet != null && !valueSet.isEmpty()) {
						Iterator<PucParamDropdownValue> ddVIt = valueSet
								.iterator();
						while (ddVIt.hasNext()) {
							PucParamDropdownValue ddV = ddVIt.next();
							if (ddV != null) {
								// Each changed row is saved separately with its current values.
								// getPucParamDropdown() must not be null.
								pubPlannerFacade.insertUpdatePucParamDropDownValue(
										sessionID, ddV.getId(), ddV.getIValue(),
										ddV.getIValue2(), ddV.getIValue3(),
										ddV.getPucParamDropdown().getId(),
										ddV.getSort());
							}
						}
					}
				}
			}
			return result;
		} catch (ServerException e) {
			// Only ServerException is converted for the client.
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

   @Override
   public List<PucFindAndReplaceModel> getAllFindNreplace(final String sessionID)
         throws GWTException {
      final List<PucFindAndReplaceModel> result = new ArrayList<>();
      try {
         // The facade is called with 0 and empty strings for every filter argument.
         final PucFindandreplace[] rawResult = pubPlannerFacade
               .getPucFindandreplace(sessionID, 0, "", //$NON-NLS-1$
                     "", "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

         if ((rawResult != null) && (rawResult.length > 0)) {
            for (int index = 0; index < rawResult.length; index++) {
               final PucFindandreplace sinRawResult = rawResult[index];
               if (sinRawResult != null) {
                  WfmPerson personCreatedBy = null;
                  WfmPerson personUpdatedBy = null;

                  // Two person lookups are made for every entry, on top of the list query.
                  personCreatedBy = pubPlannerFacade.getPersonByLogin(
                        sessionID, sinRawResult.getCreatedby());
                  personUpdatedBy = pubPlannerFacade.getPersonByLogin(
                        sessionID, sinRawResult.getUpdatedby());

                  final PucFindAndReplaceModel sinResult = new PucFindAndReplaceModel();
                  // Shows the person's name when the login resolves to a person, and otherwise
                  // falls back to the raw login.
                  sinResult.setPersonCreatedBy(null != personCreatedBy ? personCreatedBy
                        .getName()
                        : sinRawResult.getCreatedby());
                  sinResult.setPersonUpatedBy(null != personUpdatedBy ? personUpdatedBy
                        .getName()
                        : sinRawResult.getUpdatedby());
                  sinResult.setId(sinRawResult.getId());
                  sinResult.setFindstring(sinRawResult.getFindstring());
                  sinResult.setReplacestring(sinRawResult.getReplacestring());
                  // A stored caseSensitive of 0 becomes caseUnsesitive TRUE. Any other value, such
                  // as 1, becomes FALSE.
                  sinResult
                        .setCaseUnsesitive(sinRawResult.getCaseSensitive() == 0 ? Boolean.TRUE
                              : Boolean.FALSE);
                  // createdBy keeps the raw login, while personCreatedBy holds the display value.
                  sinResult.setCreatedBy(sinRawResult.getCreatedby());
                  sinResult
                        .setCreatedOn(CASUtils.getFormattedYMDHMSDate(
                              sinRawResult.getCreatedon(), false));
                  sinResult.setUpdatedby(sinRawResult.getUpdatedby());
                  sinResult
                        .setUpdatedon(CASUtils.getFormattedYMDHMSDate(
                              sinRawResult.getUpdatedon(), false));

                  result.add(sinResult);
               }
            }

         }
      } catch (final ServerException e) {
         // Only ServerException is caught here. It is logged with its stack trace and rethrown as
         // a GWTException so the RPC client receives it, and other runtime exceptions pass through
         // unchanged.
         PublicationServiceImpl.LOGGER.error("Error:" + e.getMessage(), e); //$NON-NLS-1$
         throw GWTExceptionAdapter.createGWTException(e);
      }

      return result;
   }

   @Override
   public Boolean deleteFindNreplaces(final String sessionID,
         final List<PucFindAndReplaceModel> models) throws GWTException {
      // Stays TRUE when the list is null or empty, or when every model is skipped.
      Boolean result = Boolean.TRUE;
      try {
         if ((models != null) && !models.isEmpty()) {
            for (final PucFindAndReplaceModel model : models) {
               // Ids -1 and 0 are skipped, and nothing is sent to the facade for them.
               if ((model != null) && (model.getId().intValue() != -1)
                     && (model.getId().intValue() != 0)) {
                  // The entry's cross links are deleted before the entry itself, so no link is
                  // left pointing at a deleted entry.
                  pubPlannerFacade
                        .deletePucFindandreplacexset(sessionID, 0, 0,
                              model.getId(), 0, "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                  // Each deletion overwrites result, so the returned value reflects only the last
                  // entry deleted.
                  result = pubPlannerFacade.deletePucFindandreplace(sessionID,
                        model.getId(), "", "", "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

               }
            }
         }
      } catch (final ServerException e) {
         PublicationServiceImpl.LOGGER.error("Error:" + e.getMessage(), e); //$NON-NLS-1$
         throw GWTExceptionAdapter.createGWTException(e);
      }

      return result;
   }

   @Override
   public List<PucFindAndReplaceValueModel> getFindNreplaceValues(
         final String sessionID, final Integer findNreplaceID)
         throws GWTException {
      final List<PucFindAndReplaceValueModel> result = new ArrayList<>();
      try {
         final PucFindandreplaceValues[] rawResult = pubPlannerFacade
               .getPucFindandreplaceValues(sessionID, 0, "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                     "", findNreplaceID, "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

         if ((rawResult != null) && (rawResult.length > 0)) {
            for (int index = 0; index < rawResult.length; index++) {
               final PucFindandreplaceValues sinRawResult = rawResult[index];

               if (sinRawResult != null) {
                  final PucFindAndReplaceValueModel sinResult = new PucFindAndReplaceValueModel();
                  sinResult.setId(sinRawResult.getId());
                  sinResult.setFindstring(sinRawResult.getFindstring());
                  sinResult.setReplacestring(sinRawResult.getReplacestring());
                  sinResult.setLanguageID(sinRawResult.getLanguageID());
                  // Only the language and country ids are filled in, and their names are left
                  // empty.
                  sinResult.setLanguageName(""); //$NON-NLS-1$
                  sinResult.setCountryID(sinRawResult.getCountryID());
                  sinResult.setCountryName(""); //$NON-NLS-1$
                  sinResult.setCreatedBy(sinRawResult.getCreatedby());
                  sinResult
                        .setCreatedOn(CASUtils.getFormattedYMDHMSDate(
                              sinRawResult.getCreatedon(), false));
                  sinResult.setUpdatedby(sinRawResult.getUpdatedby());
                  sinResult
                        .setUpdatedon(CASUtils.getFormattedYMDHMSDate(
                              sinRawResult.getUpdatedon(), false));

                  result.add(sinResult);
               }
            }
         }
      } catch (final ServerException e) {
         PublicationServiceImpl.LOGGER.error("Error:" + e.getMessage(), e); //$NON-NLS-1$
         throw GWTExceptionAdapter.createGWTException(e);
      }
      return result;
   }

   /**
    * Each non-null model is passed on by itself, and the facade's result is not read, so TRUE is
    * returned whenever no exception occurs.
    */
   @Override
   public Boolean insertUpdateFindAndReplaceValues(final String sessionID,
         final List<PucFindAndReplaceValueModel> models) throws GWTException {
      Boolean result = Boolean.TRUE;
      try {
         if ((models != null) && !models.isEmpty()) {
            for (final PucFindAndReplaceValueModel model : models) {
               if (model != null) {
                  pubPlannerFacade.insertUpdatePucFindandreplaceValues(
                        sessionID,
                        model.getId(),
                        model.getFindstring(),
                        model.getReplacestring(),
                        model.getLanguageID(),
                        model.getCountryID(),
                        model.getFindAndReplaceID());
               }
            }
         }
      } catch (final ServerException e) {
         PublicationServiceImpl.LOGGER.error("Error:" + e.getMessage(), e); //$NON-NLS-1$
         throw GWTExceptionAdapter.createGWTException(e);
      }
      return result;
   }

   /**
    * Returns the same model instance, with its id set to the id of the stored row. A null model
    * gives null.
    */
   @Override
   public PucFindAndReplaceModel insertUpdateFindAndReplace(
         final String sessionID, final PucFindAndReplaceModel model)
         throws GWTException {
      PucFindAndReplaceModel result = null;
      try {
         if (model != null) {
            result = model;
            final PucFindandreplace res = pubPlannerFacade
                  .insertUpdatePucFindandreplace(sessionID,
                        model.getId(),
                        model.getFindstring(),
                        model.getReplacestring(),
                        model.getCaseUnsesitive());
            // The id from the stored row replaces the one sent, so a new entry comes back with its
            // assigned id.
            result.setId(res.getId());
         }
      } catch (final ServerException e) {
         PublicationServiceImpl.LOGGER.error("Error:" + e.getMessage(), e); //$NON-NLS-1$
         throw GWTExceptionAdapter.createGWTException(e);
      }
      return result;

   }

   /* (non-Javadoc)
    * @see
    * com.velmedex.publication.client.PublicationService#deleteFindNReplaceXSet
    * (java.lang.String, java.util.List, java.lang.Integer) */
   @Override
   public Boolean deleteFindNReplaceXSet(final String sessionID,
         final List<PucFindAndReplaceSetModel> models,
         final Integer findNReplaceID) throws GWTException {
      Boolean result = Boolean.TRUE;
      try {
         // Only a positive entry id deletes anything. Otherwise nothing is touched and TRUE is
         // returned.
         if (findNReplaceID != null && findNReplaceID.intValue() > 0) {
            if ((models != null) && !models.isEmpty()) {
               for (final PucFindAndReplaceSetModel model : models) {
                  if (model != null) {
                     // The entry id goes in the fourth argument and the set id in the fifth, the
                     // same order used in deleteFindNReplaceXSet2.
                     pubPlannerFacade
                           .deletePucFindandreplacexset(sessionID, 0, 0,
                                 findNReplaceID, model.getId(), "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                  }
               }
            }
         }
      } catch (final ServerException e) {
         PublicationServiceImpl.LOGGER.error("Error:" + e.getMessage(), e); //$NON-NLS-1$
         throw GWTExceptionAdapter.createGWTException(e);
      }
      return result;
   }

   /* (non-Javadoc)
    * @see
    * com.velmedex.publication.client.PublicationService#getFindNReplaceSetJoinedOfFNR
    * (java.lang.String, java.lang.Integer, boolean, java.util.Map, boolean) */
   @Override
   public List<PucFindAndReplaceSetModel> getFindNReplaceSetJoinedOfFNR(
         final String sessionID,
         final Integer findNReplaceID,
         final boolean joined,
         final Map<String, String> translationHash,
         final boolean all)
         throws GWTException {
      final List<PucFindAndReplaceSetModel> result = new ArrayList<>();
      try {
         // Keys and values are the same set id, so the map only serves as a membership test.
         final Map<Integer, Integer> crossHash = new HashMap<>();

         // The link lookup is skipped when all is true or no entry id is given, and crossHash then
         // stays empty.
         if (!all && findNReplaceID != null) {
            final PucFindandreplacexset[] crossData = pubPlannerFacade
                  .getPucFindandreplacexset(sessionID, 0, 0, findNReplaceID, 0,
                        "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

            if ((crossData != null) && (crossData.length > 0)) {
               for (int index = 0; index < crossData.length; index++) {
                  final PucFindandreplacexset sinCross = crossData[index];
                  if (sinCross != null) {
                     crossHash.put(sinCross.getFindAndReplaceSetID().getId(),
                           sinCross.getFindAndReplaceSetID().getId());
                  }
               }
            }
         }

         final PucFindandreplaceSet[] rawDataList = pubPlannerFacade
               .getPucFindandreplaceSet(sessionID, 0, "", -1, "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

         if ((rawDataList != null) && (rawDataList.length > 0)) {
            for (int index = 0; index < rawDataList.length; index++) {
               final PucFindandreplaceSet sinRawResult = rawDataList[index];
               // When all is true, every set is kept. Otherwise, with joined only sets linked to
               // the entry are kept, and without joined only sets not linked to it. If the entry
               // id is null and all is false, every row is rejected and the list is empty.
               if ((sinRawResult != null)
                     && (all
                           || (joined
                                 && crossHash.containsKey(sinRawResult.getId())
                                 && findNReplaceID != null) || (!joined
                           && !crossHash.containsKey(sinRawResult.getId()) && findNReplaceID != null))) {
                  WfmPerson personCreatedBy = null;
                  WfmPerson personUpdatedBy = null;

                  personCreatedBy = pubPlannerFacade.getPersonByLogin(
                        sessionID, sinRawResult.getCreatedby());
                  personUpdatedBy = pubPlannerFacade.getPersonByLogin(
                        sessionID, sinRawResult.getUpdatedby());

                  final PucFindAndReplaceSetModel sinResult = new PucFindAndReplaceSetModel();
                  sinResult.setPersonCreatedBy(null != personCreatedBy ? personCreatedBy
                        .getName()
                        : sinRawResult.getCreatedby());
                  sinResult.setPersonUpatedBy(null != personUpdatedBy ? personUpdatedBy
                        .getName()
                        : sinRawResult.getUpdatedby());
                  sinResult.setId(sinRawResult.getId());
                  sinResult.setName(sinRawResult.getName());
                  sinResult.setType(sinRawResult.getType());
                  // The type is turned into a string to match the map keys, and a missing key
                  // gives an empty name. translationHash must not be null once any row passes the
                  // filter.
                  sinResult
                        .setTypeName(translationHash.containsKey(sinRawResult
                              .getType() + "") ? translationHash
                              .get(sinRawResult.getType() + "") : ""); //$NON-NLS-1$ //$NON-NLS-2$
                  sinResult.setCreatedBy(sinRawResult.getCreatedby());
                  sinResult
                        .setCreatedOn(CASUtils.getFormattedYMDHMSDate(
                              sinRawResult.getCreatedon(), false));
                  sinResult.setUpdatedby(sinRawResult.getUpdatedby());
                  sinResult
                        .setUpdatedon(CASUtils.getFormattedYMDHMSDate(
                              sinRawResult.getUpdatedon(), false));

                  result.add(sinResult);
               }
            }
         }
      } catch (final ServerException e) {
         PublicationServiceImpl.LOGGER.error("Error:" + e.getMessage(), e); //$NON-NLS-1$
         throw GWTExceptionAdapter.createGWTException(e);
      }

      return result;
   }

   /* (non-Javadoc)
    * @see
    * com.velmedex.publication.client.PublicationService#insertUpdateFindNreplaceXset
    * (java.lang.String, java.util.List, java.lang.Integer) */
   @Override
   public Boolean insertUpdateFindNreplaceXset(final String sessionID,
         final List<PucFindAndReplaceSetModel> models,
         final Integer findNReplaceID) throws GWTException {
      Boolean result = Boolean.TRUE;
      try {
         // Without a positive entry id, neither the delete nor the inserts run.
         if (findNReplaceID != null && findNReplaceID.intValue() > 0) {
            // Every link of this entry is removed first, so the models list fully replaces the
            // entry's set membership. An empty or null list leaves the entry in no set.
            pubPlannerFacade.deletePucFindandreplacexset(sessionID, 0, 0,
                  findNReplaceID, 0, "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

            if ((models != null) && !models.isEmpty()) {
               for (final PucFindAndReplaceSetModel model : models) {
                  if (model != null) {
                     int sort = 0;

                     // The new link goes after the set's current links: it takes the sort of the
                     // last link returned for the set plus 10, so a last sort of 30 gives 40. If
                     // the set has no links, or the last element is null, the sort is 0.
                     final PucFindandreplacexset[] cross = pubPlannerFacade
                           .getPucFindandreplacexset(sessionID, 0, 0, 0, model
                                 .getId(), "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                     if ((cross != null) && (cross.length > 0)) {
                        final PucFindandreplacexset sinCross = cross[cross.length - 1];
                        if (sinCross != null) {
                           sort = sinCross.getSort() + 10;
                        }
                     }

                     pubPlannerFacade.insertUpdatePucFindandreplacexset(
                           sessionID,
                           -1,
                           sort,
                           findNReplaceID,
                           model.getId());
                  }
               }
            }
         }
      } catch (final ServerException e) {
         PublicationServiceImpl.LOGGER.error("Error:" + e.getMessage(), e); //$NON-NLS-1$
         throw GWTExceptionAdapter.createGWTException(e);
      }
      return result;
   }

   /* (non-Javadoc)
    * @see
    * com.velmedex.publication.client.PublicationService#deleteFindNReplaceXSet2
    * (java.lang.String, java.util.List, java.lang.Integer) */
   @Override
   public Boolean deleteFindNReplaceXSet2(final String sessionID,
         final List<Integer> fnrIds, final Integer findNReplaceSetID)
         throws GWTException {
      Boolean result = Boolean.TRUE;
      try {
         // Only a positive set id deletes anything, and ids that are null or 0 in the list are
         // skipped.
         if (findNReplaceSetID != null && findNReplaceSetID.intValue() > 0) {
            if ((fnrIds != null) && !fnrIds.isEmpty()) {
               for (Integer id : fnrIds) {
                  if (id != null && id.intValue() != 0) {
                     pubPlannerFacade.deletePucFindandreplacexset(sessionID, 0,
                           0, id, findNReplaceSetID, "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                  }
               }
            }
         }
      } catch (final ServerException e) {
         PublicationServiceImpl.LOGGER.error("Error:" + e.getMessage(), e); //$NON-NLS-1$
         throw GWTExceptionAdapter.createGWTException(e);
      }
      return result;
   }

   /* (non-Javadoc)
    * @see
    * com.velmedex.publication.client.PublicationService#getFindNReplaceJoinedToSet
    * (java.lang.String, java.lang.Integer, boolean) */
   @Override
   public List<PucFindAndReplaceXsetModel> getFindNReplaceJoinedToSet(
         final String sessionID,
         final Integer findNReplaceSetID,
         final boolean joined) throws GWTException {
      // With joined, this returns the entries linked to the set, in the order the links are
      // returned, each with its link sort. Without joined, it returns the entries not linked to
      // the set, each with sort 0. A null set id gives an empty list.
      final List<PucFindAndReplaceXsetModel> result = new ArrayList<>();
      try {
         if (findNReplaceSetID != null) {
            PucFindandreplace[] rawDataList = null;
            if (joined) {
               // Keyed by entry id so that each link can find its entry.
               final Map<Integer, PucFindandreplace> crossHash = new HashMap<>();

               rawDataList = pubPlannerFacade.getPucFindandreplace(sessionID, 0,
                     "", "", "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

               if ((rawDataList != null) && (rawDataList.length > 0)) {
                  for (int index = 0; index < rawDataList.length; index++) {
                     final PucFindandreplace sinRawResult = rawDataList[index];
                     PublicationServiceImpl.LOGGER
                           .info("getFindNReplaceJoinedToSet(6)");
                     if (sinRawResult != null) {
                        crossHash.put(sinRawResult.getId(), sinRawResult);
                     }
                  }
               }

               final PucFindandreplacexset[] crossData = pubPlannerFacade
                     .getPucFindandreplacexset(sessionID, 0, 0, 0,
                           findNReplaceSetID, "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
               if ((crossData != null) && (crossData.length > 0)) {
                  for (int index = 0; index < crossData.length; index++) {
                     final PucFindandreplacexset sinCross = crossData[index];
                     if (sinCross != null) {
                        final PucFindandreplace sinRawResult = crossHash
                              .get(sinCross.getFindAndReplaceID().getId());
                        // Links whose entry is not among the loaded entries are dropped.
                        if (sinRawResult != null) {

                           final PucFindAndReplaceXsetModel sinResult = getPucFindAndReplaceXsetModel(
                                 sinRawResult,
                                 findNReplaceSetID);
                           sinResult.setSort(sinCross.getSort());
                           result.add(sinResult);
                        }
                     }
                  }
               }

            } else {
               // Only the keys, which are entry ids, are read, to exclude linked entries.
               final Map<Integer, PucFindandreplacexset> crossHash = new HashMap<>();
               final PucFindandreplacexset[] crossData = pubPlannerFacade
                     .getPucFindandreplacexset(sessionID, 0, 0, 0,
                           findNReplaceSetID, "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

               if ((crossData != null) && (crossData.length > 0)) {
                  for (int index = 0; index < crossData.length; index++) {
                     final PucFindandreplacexset sinCross = crossData[index];
                     if (sinCross != null) {
                        crossHash.put(sinCross.getFindAndReplaceID().getId(),
                              sinCross);
                     }
                  }
               }

               rawDataList = pubPlannerFacade.getPucFindandreplace(sessionID, 0,
                     "", "", "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
               if ((rawDataList != null) && (rawDataList.length > 0)) {
                  for (int index = 0; index < rawDataList.length; index++) {
                     final PucFindandreplace sinRawResult = rawDataList[index];
                     if ((sinRawResult != null)
                           && !crossHash.containsKey(sinRawResult.getId())) {
                        final PucFindAndReplaceXsetModel sinResult = getPucFindAndReplaceXsetModel(
                              sinRawResult,
                              findNReplaceSetID);
                        sinResult.setSort(0);
                        result.add(sinResult);
                     }
                  }
               }
            }
         }
      } catch (final ServerException e) {
         PublicationServiceImpl.LOGGER.error("Error:" + e.getMessage(), e); //$NON-NLS-1$
         throw GWTExceptionAdapter.createGWTException(e);
      }
      return result;
   }

   /**
    * Builds the client model of a find-and-replace entry linked to a set.
    *
    * @param sinRawResult the find-and-replace entry
    * @param findNReplaceSetID the id of the set
    * @return the client model
    */
   private PucFindAndReplaceXsetModel getPucFindAndReplaceXsetModel(
         final PucFindandreplace sinRawResult, final Integer findNReplaceSetID) {
      final PucFindAndReplaceXsetModel sinResult = new PucFindAndReplaceXsetModel();
      sinResult.setId(sinRawResult.getId());
      // Both id and findAndReplaceID carry the entry id, not the id of the link.
      sinResult.setFindAndReplaceID(sinRawResult.getId());
      sinResult.setFindAndReplaceSetID(findNReplaceSetID);
      sinResult.setFindstring(sinRawResult.getFindstring());
      sinResult.setReplacestring(sinRawResult.getReplacestring());
      sinResult.setCreatedBy(sinRawResult.getCreatedby());

      sinResult.setCreatedOn(CASUtils.getFormattedYMDHMSDate(
            sinRawResult.getCreatedon(), false));

      sinResult.setUpdatedby(sinRawResult.getUpdatedby());

      sinResult.setUpdatedon(CASUtils.getFormattedYMDHMSDate(
            sinRawResult.getUpdatedon(), false));
      // Same mapping as the flat list: a stored 0 means case-insensitive, and any other value
      // means case-sensitive.
      sinResult.setCaseUnsesitive(sinRawResult.getCaseSensitive() == 0);
      return sinResult;
   }

   /* (non-Javadoc)
    * @see
    * com.velmedex.publication.client.PublicationService#insertUpdateFindNreplaceXset2
    * (java.lang.String, java.util.List, java.lang.Integer) */
   @Override
   public Boolean insertUpdateFindNreplaceXset2(final String sessionID,
         final List<Integer> fnrIds, final Integer findNReplaceSetID)
         throws GWTException {
      Boolean result = Boolean.TRUE;
      try {
         // Without a positive set id, neither the delete nor the inserts run.
         if (findNReplaceSetID != null && findNReplaceSetID.intValue() > 0) {
            // Every link of this set is removed first, so fnrIds fully replaces the set's content
            // and its order.
            pubPlannerFacade.deletePucFindandreplacexset(sessionID, 0, 0, 0,
                  findNReplaceSetID, "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

            if ((fnrIds != null) && !fnrIds.isEmpty()) {
               // Sort values follow list order in steps of 10. Null ids are skipped without using
               // up a value, so [7, null, 9] stores 7 with sort 0 and 9 with sort 10.
               int sort = 0;
               for (final Integer model : fnrIds) {
                  if (model != null) {
                     pubPlannerFacade.insertUpdatePucFindandreplacexset(
                           sessionID, -1, sort, model, findNReplaceSetID);
                     sort += 10;
                  }
               }
            }
         }
      } catch (final ServerException e) {
         PublicationServiceImpl.LOGGER.error("Error:" + e.getMessage(), e); //$NON-NLS-1$
         throw GWTExceptionAdapter.createGWTException(e);
      }
      return result;
   }

   /* (non-Javadoc)
    * @see
    * com.velmedex.publication.client.PublicationService#deleteSearchNReplaceSet
    * (java.lang.String, java.util.List) */
   @Override
   public Boolean deleteSearchNReplaceSet(final String sessionID,
         final List<PucFindAndReplaceSetModel> models) throws GWTException {
      // Stays TRUE when the list is null or empty.
      Boolean result = Boolean.TRUE;

      try {
         if ((models != null) && !models.isEmpty()) {
            for (final PucFindAndReplaceSetModel model : models) {
               if (model != null) {
                  // Both the set's entry links and its publication links are removed before the
                  // set itself.
                  pubPlannerFacade.deletePucFindandreplacexset(sessionID, 0, 0,
                        0, model.getId(), "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                  pubPlannerFacade.deletePucFrSetxpublication(sessionID, 0, 0,
                        "", "", model.getId(), "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

                  // Overwritten for each model, so only the last set's deletion decides the
                  // returned value.
                  result = pubPlannerFacade.deletePucFindandreplaceSet(
                        sessionID, model.getId(), "", -1, "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

               }
            }

         }
      } catch (final ServerException e) {
         PublicationServiceImpl.LOGGER.error("Error:" + e.getMessage(), e); //$NON-NLS-1$
         throw GWTExceptionAdapter.createGWTException(e);
      }

      return result;
   }

   /* (non-Javadoc)
    * @see
    * com.velmedex.publication.client.PublicationService#insertUpdateFindAndReplaceSet
    * (java.lang.String, com.velmedex.publication.client.model.PucFindAndReplaceSetModel) */
   @Override
   public PucFindAndReplaceSetModel insertUpdateFindAndReplaceSet(
         final String sessionID, final PucFindAndReplaceSetModel model)
         throws GWTException {
      // Like insertUpdateFindAndReplace, the same instance is returned with the stored id, and a
      // null model gives null.
      PucFindAndReplaceSetModel result = null;
      try {
         if (model != null) {
            result = model;
            final PucFindandreplaceSet res = pubPlannerFacade
                  .insertUpdatePucFindandreplaceSet(sessionID, model.getId(),
                        model.getName(), model.getType());
            result.setId(res.getId());
         }
      } catch (final ServerException e) {
         PublicationServiceImpl.LOGGER.error("Error:" + e.getMessage(), e); //$NON-NLS-1$
         throw GWTExceptionAdapter.createGWTException(e);
      }
      return result;
   }

  /**
   * This method is used to change the sort of the FNR set
   * 
   * @param sessionID
   * @param oldSort
   * @param newSort
   * @param findNreplaceSetID
   * @return
   * @throws GWTException
   */
  @Override
  public Boolean setSortForFNRXSet(final String sessionID, final Integer oldSort, final Integer newSort,
      final Integer findNreplaceSetID) throws GWTException {
    Boolean result = Boolean.TRUE;
    try {
      // If any argument is null, nothing is read or written, and TRUE is still returned.
      if (oldSort != null && newSort != null && findNreplaceSetID != null) {
        Map<Integer, PucFindandreplacexset> valueHash = new HashMap<>();
        PucFindandreplacexset[] values = pubPlannerFacade.getPucFindandreplacexset(sessionID, 0, 0, 0, findNreplaceSetID, "", "", "", "");
        if (values != null && values.length > 0) {
          for (int index = 0; index < values.length; index++) {
            PucFindandreplacexset value = values[index];
            if (value != null) {
              // The move assumes sort values step by 10. Moving 10 to 30 in 0,10,20,30 gives the
              // moved row 30 and shifts 20,30 down to 10,20; moving 30 to 10 gives it 10 and
              // shifts 10,20 up to 20,30. When oldSort equals newSort, only the matching row is
              // touched, and its value stays the same.
              if (value.getSort() == oldSort.intValue()) {
                value.setSort(newSort);
                valueHash.put(value.getId(), value);
              }
              else if (oldSort.intValue() < newSort.intValue()) {
                if (value.getSort() > oldSort.intValue() && value.getSort() <= newSort.intValue()) {
                  value.setSort(value.getSort() - 10);
                  valueHash.put(value.getId(), value);
                }
              }
              else if (value.getSort() < oldSort.intValue() && value.getSort() >= newSort.intValue()) {
                value.setSort(value.getSort() + 10);
                valueHash.put(value.getId(), value);
              }
            }
          }
          // Only the rows whose sort changed are written back. The map is keyed by row id, so each
          // row is saved once.
          Collection<PucFindandreplacexset> valueSet = valueHash.values();
          if (valueSet != null && !valueSet.isEmpty()) {
            Iterator<PucFindandreplacexset> ddVIt = valueSet.iterator();
            while (ddVIt.hasNext()) {
              PucFindandreplacexset ddV = ddVIt.next();
              if (ddV != null) {
                pubPlannerFacade.insertUpdatePucFindandreplacexset(sessionID, ddV.getId(), ddV.getSort(), ddV.getFindAndReplaceID().getId(),
                    ddV.getFindAndReplaceSetID().getId());
              }
            }
          }
        }
      }
    }
    catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
    return result;
  }

  /**
   * This method is used to delete crossed FNR sets
   * 
   * @param sessionID
   * @param idsList
   * @param publicationID
   * @param documentID
   * @return
   * @throws GWTException
   */
  @Override
  public Boolean deleteCrossedFNRSet(final String sessionID, final List<Integer> idsList, final String publicationID, final String documentID)
      throws GWTException {
    Boolean result = Boolean.TRUE;
    try {
      if (idsList != null && !idsList.isEmpty()) {
        for (Integer id : idsList) {
          // A zero id is skipped. insertUpdateCrossedFNRSet passes 0 in this position to clear
          // every cross of the publication and document.
          if (id != null && id.intValue() != 0) {
            pubPlannerFacade.deletePucFrSetxpublication(sessionID, 0, 0, publicationID, documentID, id, "", "", "", "");
          }
        }
      }
    }
    catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
    return result;
  }

  /**
   * This method is used to get Crossed or not FNR sets
   * 
   * @param sessionID
   * @param publicationID
   * @param documentID
   * @param crossed
   * @param translationHash
   * @return
   * @throws GWTException
   */
  @Override
  public List<PucFrSetXPublicationModel> getCrossedFNRSet(final String sessionID, final String publicationID, final String documentID, boolean crossed,
      final Map<String, String> translationHash) throws GWTException {
    List<PucFrSetXPublicationModel> result = new ArrayList<PucFrSetXPublicationModel>();
    try {
      // If no sets come back at all, both branches are skipped and the list is empty, even when
      // crosses exist.
      PucFindandreplaceSet[] sets = pubPlannerFacade.getPucFindandreplaceSet(sessionID, 0, "", -1, "", "", "", "");
      if (sets != null && sets.length > 0) {
        // Models for sets that are not crossed yet get id -1 and sort 0, with empty cross audit
        // fields, because no cross row exists for them.
        if (!crossed) {// Gets the sets that are not crossed yet
          Map<Integer, PucFrSetxpublication> crossHash = new HashMap<>();
          PucFrSetxpublication[] crossData = pubPlannerFacade.getPucFrSetxpublication(sessionID, 0, 0, publicationID, documentID, 0, "", "", "", "");
          for (int index = 0; crossData != null && index < crossData.length; index++) {
            PucFrSetxpublication sinCross = crossData[index];
            if (sinCross != null) {
              // The map is keyed by set id and only used for membership, so several crosses of one
              // set count once.
              crossHash.put(sinCross.getFindAndReplaceSetID().getId(), sinCross);
            }
          }
          for (int index = 0; index < sets.length; index++) {
            PucFindandreplaceSet set = sets[index];
            if (set != null && !crossHash.containsKey(set.getId())) {
              PucFrSetXPublicationModel sinResult = new PucFrSetXPublicationModel();
              sinResult.setId(-1);
              sinResult.setFindAndReplaceSetID(set.getId());
              sinResult.setDocumentID(documentID);
              sinResult.setPublicationID(publicationID);
              sinResult.setSetName(set.getName());
              sinResult.setSetType(set.getType());
              // Type names are looked up by the set type written as a string. A type with no
              // translation gives "".
              sinResult.setSetTypeName(translationHash.containsKey(set.getType() + "") ? translationHash.get(set.getType() + "") : "");
              sinResult.setSort(0);
              sinResult.setSetUpdatedby(set.getUpdatedby());
              sinResult.setSetCreatedBy(set.getCreatedby());
              sinResult.setSetUpdatedon(CASUtils.getFormattedYMDHMSDate(set.getUpdatedon(), false));
              sinResult.setSetCreatedOn(CASUtils.getFormattedYMDHMSDate(set.getCreatedon(), false));
              sinResult.setCreatedBy("");
              sinResult.setCreatedOn("");
              sinResult.setUpdatedby("");
              sinResult.setUpdatedon("");
              sinResult.setPersonCreatedBy("");
              sinResult.setPersonUpatedBy("");
              result.add(sinResult);
            }
          }
        }
        else {// Gets the crosses
          PucFrSetxpublication[] crossData = pubPlannerFacade.getPucFrSetxpublication(sessionID, 0, 0, publicationID, documentID, 0, "", "", "", "");
          if (crossData != null && crossData.length > 0) {
            Map<Integer, PucFindandreplaceSet> crossHash = new HashMap<>();
            for (int index = 0; index < sets.length; index++) {
              PucFindandreplaceSet sinSet = sets[index];
              if (sinSet != null) {
                crossHash.put(sinSet.getId(), sinSet);
              }
            }
            for (int index = 0; index < crossData.length; index++) {
              PucFrSetxpublication cross = crossData[index];
              if (cross != null) {
                // A cross whose set is missing from the set list is dropped from the result.
                PucFindandreplaceSet set = crossHash.get(cross.getFindAndReplaceSetID().getId());
                if (set != null) {
                  PucFrSetXPublicationModel sinResult = new PucFrSetXPublicationModel();
                  sinResult.setId(cross.getId());
                  sinResult.setFindAndReplaceSetID(set.getId());
                  sinResult.setDocumentID(cross.getDocumentID() != null ? cross.getDocumentID().getId() : "");
                  sinResult.setPublicationID(cross.getPublicationID() != null ? cross.getPublicationID().getId() : "");
                  sinResult.setSetName(set.getName());
                  sinResult.setSetType(set.getType());
                  sinResult.setSetTypeName(translationHash.containsKey(set.getType() + "") ? translationHash.get(set.getType() + "") : "");
                  sinResult.setSort(cross.getSort());
                  sinResult.setSetUpdatedby(set.getUpdatedby());
                  sinResult.setSetCreatedBy(set.getCreatedby());
                  sinResult.setSetUpdatedon(CASUtils.getFormattedYMDHMSDate(set.getUpdatedon(), false));
                  sinResult.setSetCreatedOn(CASUtils.getFormattedYMDHMSDate(set.getCreatedon(), false));
                  sinResult.setCreatedBy(cross.getCreatedby());
                  sinResult.setCreatedOn(CASUtils.getFormattedYMDHMSDate(cross.getCreatedon(), false));
                  sinResult.setUpdatedby(cross.getUpdatedby());
                  sinResult.setUpdatedon(CASUtils.getFormattedYMDHMSDate(cross.getUpdatedon(), false));
                  // Each returned cross costs two person lookups. When no person is found, the raw
                  // login is shown instead.
                  WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, cross.getCreatedby());
                  WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID, cross.getUpdatedby());
                  sinResult.setPersonCreatedBy(null != personCreatedBy ? personCreatedBy.getName() : cross.getCreatedby());
                  sinResult.setPersonUpatedBy(null != personUpdatedBy ? personUpdatedBy.getName() : cross.getUpdatedby());
                  result.add(sinResult);
                }
              }
            }
          }
        }
      }
    }
    catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
    return result;
  }

  /**
   * This method is used to update crossed FNR sets
   * 
   * @param sessionID
   * @param idsList
   * @param publicationID
   * @param documentID
   * @return
   * @throws GWTException
   */
  @Override
  public Boolean insertUpdateCrossedFNRSet(final String sessionID, final List<Integer> idsList, final String publicationID, final String documentID)
      throws GWTException {
    Boolean result = Boolean.TRUE;
    try {
      // Every cross for this publication and document is removed first, so the list passed in
      // fully replaces them. A null or empty list leaves none.
      pubPlannerFacade.deletePucFrSetxpublication(sessionID, 0, 0, publicationID, documentID, 0, "", "", "", "");
      if (idsList != null && !idsList.isEmpty()) {
        // Sort values follow list order as 0, 10, 20 and so on. This is the 10-step spacing that
        // the sort-moving methods rely on. Null ids are skipped without using up a slot.
        int sort = 0;
        for (Integer model : idsList) {
          if (model != null) {
            pubPlannerFacade.insertUpdatePucFrSetxpublication(sessionID, -1, sort, publicationID, documentID, model);
            sort = sort + 10;
          }
        }
      }
    }
    catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
    return result;
  }

  /**
   * This method is used to change the sort of FNR sets crosses with Publications
   * 
   * @param sessionID
   * @param oldSort
   * @param newSort
   * @param publicationID
   * @param documentID
   * @return
   * @throws GWTException
   */
  @Override
  public Boolean setSortForFNRXPublication(final String sessionID, final Integer oldSort, final Integer newSort, final String publicationID,
      final String documentID) throws GWTException {
    Boolean result = Boolean.TRUE;
    try {
      if (oldSort != null && newSort != null) {
        Map<Integer, PucFrSetxpublication> valueHash = new HashMap<>();
        // Same move as setSortForFNRXSet, applied to the crosses of one publication and document.
        // The 10-step spacing rule applies here too.
        PucFrSetxpublication[] values = pubPlannerFacade.getPucFrSetxpublication(sessionID, 0, 0, publicationID, documentID, 0, "", "", "", "");
        if (values != null && values.length > 0) {
          for (int index = 0; index < values.length; index++) {
            PucFrSetxpublication value = values[index];
            if (value != null) {
              if (value.getSort() == oldSort.intValue()) {
                value.setSort(newSort);
                valueHash.put(value.getId(), value);
              }
              else if (oldSort.intValue() < newSort.intValue()) {
                if (value.getSort() > oldSort.intValue() && value.getSort() <= newSort.intValue()) {
                  value.setSort(value.getSort() - 10);
                  valueHash.put(value.getId(), value);
                }
              }
              else if (value.getSort() < oldSort.intValue() && value.getSort() >= newSort.intValue()) {
                value.setSort(value.getSort() + 10);
                valueHash.put(value.getId(), value);
              }
            }
          }
          Collection<PucFrSetxpublication> valueSet = valueHash.values();
          if (valueSet != null && !valueSet.isEmpty()) {
            Iterator<PucFrSetxpublication> ddVIt = valueSet.iterator();
            while (ddVIt.hasNext()) {
              PucFrSetxpublication ddV = ddVIt.next();
              if (ddV != null) {
                pubPlannerFacade.insertUpdatePucFrSetxpublication(sessionID, ddV.getId(), ddV.getSort(), publicationID, documentID, ddV
                    .getFindAndReplaceSetID().getId());
              }
            }
          }
        }
      }
    }
    catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
    return result;
  }

  /**
   * Copy FNR publication crosses to documents
   * 
   * @param sessionID
   * @param publicationID
   * @return
   * @throws GWTException
   */
  @Override
  public Boolean copySearchNReplaceFromPublicationToDoc(final String sessionID, final String publicationID) throws GWTException {
    Boolean result = Boolean.TRUE;
    try {
      // An empty translation map is enough here because only the set ids and sorts of the result
      // are used. The type names come back as "".
      List<PucFrSetXPublicationModel> crossForPubs = getCrossedFNRSet(sessionID, publicationID, "", Boolean.TRUE, new HashMap<String, String>());
      if (crossForPubs != null && !crossForPubs.isEmpty()) {
        PucDocument[] docs = pubPlannerFacade.getPucDocuments(sessionID, publicationID);
        if (docs != null && docs.length > 0) {
          for (int index = 0; index < docs.length; index++) {
            PucDocument doc = docs[index];
            // Sort numbering restarts for each document, since every document has its own
            // sequence.
            int sort = 0;
            if (doc != null) {
              List<PucFrSetXPublicationModel> crossForDocs = getCrossedFNRSet(sessionID, "", doc.getId(), Boolean.TRUE, new HashMap<String, String>());
              if (crossForDocs != null && !crossForDocs.isEmpty()) {
                // The last entry is taken to hold the highest sort, so this relies on crosses
                // coming back in ascending sort order. For example, existing sorts 0,10,20 make
                // the copied crosses start at 30.
                sort = crossForDocs.get(crossForDocs.size() - 1).getSort().intValue() + 10;
              }
              for (PucFrSetXPublicationModel m : crossForPubs) {
                if (m != null) {
                  // A set that is already crossed with this document is not added again, and the
                  // sort only advances when a row is inserted.
                  PucFrSetxpublication[] xs = pubPlannerFacade.getPucFrSetxpublication(sessionID, 0, 0, "", doc.getId(), m.getFindAndReplaceSetID(), "", "",
                      "", "");
                  if (xs == null || xs.length == 0) {
                    pubPlannerFacade.insertUpdatePucFrSetxpublication(sessionID, -1, sort, "", doc.getId(), m.getFindAndReplaceSetID());
                    sort = sort + 10;
                  }
                }
              }
            }
          }
        }
      }
    }
    catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
    return result;
  }

  /**
   * This method is used to copy a given searchNreplace set
   * 
   * @param sessionID
   * @param toCopyID
   * @param newName
   * @return
   * @throws GWTException
   */
  @Override
  public Boolean copySearchNReplaceSet(final String sessionID, final Integer toCopyID, final String newName) throws GWTException {
    Boolean result = Boolean.TRUE;
    try {
      // Only the first set returned for toCopyID is copied. If nothing matches, no set is created
      // and TRUE is still returned.
      PucFindandreplaceSet[] sets = pubPlannerFacade.getPucFindandreplaceSet(sessionID, toCopyID, "", -1, "", "", "", "");
      if (sets != null && sets.length > 0) {
        PucFindandreplaceSet set = sets[0];
        if (set != null) {
          // The copy keeps the type of the source under the new name. Id -1 asks the facade to
          // create a new row.
          PucFindandreplaceSet newSet = pubPlannerFacade.insertUpdatePucFindandreplaceSet(sessionID, -1, newName, set.getType());
          if (newSet != null) {
            // Copy cross also
            PucFindandreplacexset[] crossSet = pubPlannerFacade.getPucFindandreplacexset(sessionID, 0, 0, 0, toCopyID, "", "", "", "");
            if (crossSet != null && crossSet.length > 0) {
              for (int index = 0; index < crossSet.length; index++) {
                PucFindandreplacexset xSet = crossSet[index];
                if (xSet != null) {
                  // Each entry of the source set is added to the new set with its original sort,
                  // so the order carries over unchanged.
                  pubPlannerFacade.insertUpdatePucFindandreplacexset(sessionID, -1, xSet.getSort(), xSet.getFindAndReplaceID().getId(), newSet.getId());
                }
              }
            }
          }
        }
      }
    }
    catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
    return result;
  }

  /**
   * This method is used to delete the given crossed profiles from a given publication
   * 
   * @param sessionID
   * @param publicationID
   * @param models
   * @return
   * @throws GWTException
   */
  @Override
  public Boolean deletePubXProfile(final String sessionID, final String publicationID, final List<ProfileModel> models) throws GWTException {
    Boolean result = Boolean.TRUE;
    try {
      if (models != null && !models.isEmpty()) {
        for (ProfileModel model : models) {
          if (model != null) {
            // Each model is deleted by its own call. Null models are skipped.
            pubPlannerFacade.deletePucPublicationXImpset(sessionID, 0, publicationID, model.getId(), "", "", "", "");
          }
        }
      }
    }
    catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
    return result;
  }

  /**
   * This method is used to get Profiles for a given publication
   * 
   * @param sessionID
   * @param publicationID
   * @param joined
   * @return
   * @throws GWTException
   */
  @Override
  public List<ProfileModel> getProfilesForPub(final String sessionID, final String publicationID, final Boolean joined) throws GWTException {
    List<ProfileModel> result = new ArrayList<ProfileModel>();
    try {
      // If no profiles exist, the cross lookup is skipped and an empty list is returned.
      ImpProfileResult[] profileResult = pubPlannerFacade.getProfile(sessionID, "", "", "", "0");
      if (profileResult != null && profileResult.length > 0) {
        // Used only as a set of profile ids already crossed with the publication. Keys and values
        // are the same.
        Map<String, String> hashHash = new HashMap<>();
        PucPublicationximpProfile[] cross = pubPlannerFacade.getPucPublicationXImpset(sessionID, 0, publicationID, "", "", "", "", "");
        if (cross != null && cross.length > 0) {
          for (int index = 0; index < cross.length; index++) {
            PucPublicationximpProfile sCross = cross[index];
            if (sCross != null) {
              hashHash.put(sCross.getProfileID(), sCross.getProfileID());
            }
          }
        }
        for (ImpProfileResult res : profileResult) {
          if (res != null) {
            ProfileModel model = new ProfileModel();
            model.setId(res.getId());
            model.setCreatedby(res.getCreatedby());
            model.setCreatedon(CASUtils.getFormattedYMDHMSDate(res.getCreatedon(), false));
            model.setDescription(res.getDescription());
            model.setLabel(res.getLabel());
            model.setUpdatedby(res.getUpdatedby());
            model.setUpdatedon(CASUtils.getFormattedYMDHMSDate(res.getUpdatedon(), false));
            // && binds tighter than ||, so this keeps crossed profiles when joined is true and
            // uncrossed ones when it is false. joined must not be null, because it is unboxed
            // here.
            if (joined && hashHash.containsKey(res.getId()) || (!joined && !hashHash.containsKey(res.getId()))) {
              result.add(model);
            }
          }
        }
      }
    }
    catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
    return result;
  }

  /**
   * This method is used to update all crosses from a given publications
   * 
   * @param sessionID
   * @param publicationID
   * @param models
   * @return
   * @throws GWTException
   */
  @Override
  public Boolean insertUpdatePubXProfile(final String sessionID, final String publicationID, final List<ProfileModel> models) throws GWTException {
    Boolean result = Boolean.TRUE;
    try {
      // All profile crosses of the publication are removed before the given models are inserted,
      // so the list replaces them. An empty list clears them all.
      pubPlannerFacade.deletePucPublicationXImpset(sessionID, 0, publicationID, "", "", "", "", "");
      if (models != null && !models.isEmpty()) {
        for (ProfileModel model : models) {
          if (model != null) {
            pubPlannerFacade.insertUpdatePucPublicationXImpset(sessionID, -1, publicationID, model.getId());
          }
        }
      }
    }
    catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
    return result;
  }

	@Override
	public List<PubTreeGridItemModel> getPublicationsForSelectUpdateParam(
			String sessionID, String publicationID) throws GWTException {
		List<PubTreeGridItemModel> res = new ArrayList<PubTreeGridItemModel>();
		try {
			SessionInfo ses = this.pubPlannerFacade.getSessionInfo(sessionID);
			String personID = "";
			List<String> teamIdsList = new ArrayList<String>();
			try {
				personID = getPersonIdByLogin(sessionID, ses.getLogin());
				teamIdsList = getTeamListByPerson(sessionID, personID);
			} catch (ServerException e) {
				LOGGER.error("Error:" + e.getMessage(), e);
				throw GWTExceptionAdapter.createGWTException(e);
			}

			if ((publicationID == null) || ("".equals(publicationID)))
				publicationID = "0";
			PucPublication[] publications = this.pubPlannerFacade
					.getPucPublications(sessionID, "", "", publicationID, "", "");
			if ((publications != null) && (publications.length > 0))
				for (int i = 0; i < publications.length; ++i) {
					PucPublication item = publications[i];
					if (item == null)
						continue;
					PubTreeGridItemModel m = new PubTreeGridItemModel(
							item.getId(), "publication", item.getLabel());
					m.setParentID(item.getPublicationId().getId());
					m.setPublicationId(item.getPublicationId().getId());
					m.setHasMetaData(true);
					m.setFileID("");
					m.setFileName("");
					m.setSort("" + item.getSort());
					m.setFilePath("");
					m.setPublicationTypeId(item
							.getPublicationtypeId());
					m.setExist(true);
					m.setPanelStatementID(0);
					m.setWmm(Float.valueOf("0.0"));
					m.setHmm(Float.valueOf("0.0"));
					m.setPages(0);
					m.setFirstPageSeq(0);
					m.setReadRight(false);
					try {
						if ((m.getPublicationTypeId() == null)
								|| ("".equals(m.getPublicationTypeId()))) {
							m.setPublicationTypeLabel("");
						} else {
							PucPublicationtype[] types = this.pubPlannerFacade
									.getPucPublicationTypes(sessionID,
											m.getPublicationTypeId(), "", "");
							if ((types != null) && (types.length > 0)) {
								PucPublicationtype type = types[0];
								if (type != null)
									m.setPublicationTypeLabel(CASUtils
											.ifnull(type.getLabel(), ""));
								else
									m.setPublicationTypeLabel("");
							} else {
								m.setPublicationTypeLabel("");
							}
						}
						m.setNodeTypeLang(this.pubPlannerFacade.getTranslation(
								sessionID, m.getNodeType()));
						m.setPublicationTypeLabel(this.pubPlannerFacade
								.getTranslation(sessionID,
										m.getPublicationTypeLabel()));
					} catch (ServerException e) {
						LOGGER.error("Error:" + e.getMessage(), e);
					}

					if (!("".equals(personID))) {
						PublicationRightResult[] publicationRights = this.pubPlannerFacade
								.getRightPub(sessionID, item.getId(), "",
										personID);
						if ((publicationRights != null)
								&& (publicationRights.length > 0)) {
							PublicationRightResult resRight = publicationRights[0];
							if (resRight != null) {
								m.setReadRight(resRight.isRead());
								m.setWriteRight(resRight.isWrite());
								m.setDeleteRight(resRight.isDelete());
							}

						}

						if ((teamIdsList != null) && (!(teamIdsList.isEmpty()))) {
							for (int k = 0; (k < teamIdsList.size())
									&& (!(m.getReadRight())
											|| !(m.getWriteRight()) || !(m
												.getDeleteRight())); ++k) {
								String sinTeamID = teamIdsList.get(k);
								if ((sinTeamID == null)
										|| ("".equals(sinTeamID)))
									continue;
								publicationRights = this.pubPlannerFacade
										.getRightPub(sessionID, item.getId(),
												sinTeamID, "");
								if ((publicationRights != null)
										&& (publicationRights.length > 0)) {
									PublicationRightResult resRight = publicationRights[0];
									if (resRight != null) {
										if (!m.getReadRight())
											m.setReadRight(resRight.isRead());
										if (!m.getWriteRight())
											m.setWriteRight(resRight.isWrite());
										if (!m.getDeleteRight())
											m.setDeleteRight(resRight.isDelete());
									}

								}

							}

						}

					}

					if (m.getReadRight())
						res.add(m);
				}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		LOGGER.trace("getPublicationsForSelectUpdateParam() size of res="
				+ res.size());
		return res;
	}

	@Override
	public Boolean updateParametersValues(String sessionID,
			String sourcePublicationID) throws GWTException {
		Boolean result = Boolean.valueOf(true);
		Map<String, String> documentHash = new HashMap<String, String>();
		try {
			PucPublicationParam[] paramsForPublication = this.pubPlannerFacade
					.getPucPublicationParam(sessionID, 0, 0,
							sourcePublicationID, "", "", 0, "", "", "", "", 0,
							"", "", "", "");
			if ((paramsForPublication == null)
					|| (paramsForPublication.length <= 0))
				return result;
			PucDocument[] docs = this.pubPlannerFacade.getPucDocuments(
					sessionID, sourcePublicationID);
			if ((docs == null) || (docs.length <= 0))
				return result;
			for (int i = 0; i < docs.length; ++i) {
				PucDocument doc = docs[i];

				if (doc == null)
					continue;
				for (int x = 0; x < paramsForPublication.length; ++x) {
					PucPublicationParam pubParam = paramsForPublication[x];
					if (pubParam == null)
						continue;
					PucDocumentParam[] paramsForDoc = this.pubPlannerFacade
							.getPucDocumentParam(sessionID, 0, pubParam
									.getParamID().getId(), doc.getId(), "", "",
									0, "", "", "", "", 0, "", "", "", "");
					if ((paramsForDoc == null) || (paramsForDoc.length <= 0)) {
						PucParam[] params = this.pubPlannerFacade.getPucParam(
								sessionID, pubParam.getParamID().getId(), "", "",
								"", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "",
								"", "", "", 0);
						if ((params == null) || (params.length <= 0))
							continue;
						PucParam param = params[0];
						if ((param == null) || (param.getDeleted() != 0))
							continue;
						PucDocumentParam[] paramsForDocSorts = this.pubPlannerFacade
								.getPucDocumentParam(sessionID, 0, 0, doc
										.getId(), "", "", 0, "", "", "", "", 0,
										"", "", "", "");
						int sort = 0;
						if ((paramsForDocSorts != null)
								&& (paramsForDocSorts.length > 0)) {
							PucDocumentParam docSortParam = paramsForDocSorts[(paramsForDocSorts.length - 1)];
							if (docSortParam != null)
								sort = docSortParam.getSort() + 10;
						}
						this.pubPlannerFacade.insertUpdatePucDocumentParam(
								sessionID, -1, pubParam.getParamID().getId(),
								doc.getId(), param.getName(),
								param.getGroupname(), sort,
								param.getIdentifier(), pubParam.getValue(),
								pubParam.getValue2(), pubParam.getValue3(),
								pubParam.getParamDropDownValueID(), pubParam
										.getEntityID(), pubParam.getEntityModel(),
								pubParam.getRecordstringID());

						documentHash.put(doc.getId(), doc.getId());
					} else {
						PucDocumentParam docParam = paramsForDoc[0];
						if (docParam == null)
							continue;
						PucParam[] params = this.pubPlannerFacade.getPucParam(
								sessionID, pubParam.getParamID().getId(), "", "",
								"", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "",
								"", "", "", 0);
						if ((params == null) || (params.length <= 0))
							continue;
						PucParam param = params[0];
						if (param == null)
							continue;
						this.pubPlannerFacade.insertUpdatePucDocumentParam(
								sessionID, docParam.getId(), docParam
										.getParamId().getId(), docParam
										.getDocumentId().getId(), param
										.getName(), param.getGroupname(),
								docParam.getSort(), param.getIdentifier(),
								pubParam.getValue(), pubParam.getValue2(),
								pubParam.getValue3(), pubParam
										.getParamDropDownValueID(), pubParam
										.getEntityID(), pubParam.getEntityModel(),
								pubParam.getRecordstringID());

						documentHash.put(docParam.getDocumentId().getId(),
								docParam.getDocumentId().getId());
					}
				}
			}

			if ((documentHash == null) || (documentHash.isEmpty()))
				return result;
			for (String docID : documentHash.keySet()) {
				this.pubPlannerFacade.afterCreateUpdateDocument(sessionID,
						docID, "");
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	@Override
	public Boolean updateParametersValuesRecursive(String sessionID,
			String sourcePublicationID,
			List<PubTreeGridItemModel> selectedPublications,
			Boolean updateDocuments, String pubType) throws GWTException {
		Boolean result = Boolean.valueOf(true);

		try {
			SessionInfo ses = this.pubPlannerFacade.getSessionInfo(sessionID);

			if ("".equals(sourcePublicationID))
				return result;
			List<String> teamIdsList = new ArrayList<String>();
			String personID = "";
			try {
				personID = getPersonIdByLogin(sessionID, ses.getLogin());
				teamIdsList = getTeamListByPerson(sessionID, personID);
			} catch (ServerException e) {
				LOGGER.error("Error:" + e.getMessage(), e);
				throw GWTExceptionAdapter.createGWTException(e);
			}
			PucPublicationParam[] paramsList = this.pubPlannerFacade
					.getPucPublicationParam(sessionID, 0, 0,
							sourcePublicationID, "", "", 0, "", "", "", "", 0,
							"", "", "", "");
			if ((paramsList == null) || (paramsList.length <= 0))
				return result;
			Map pubList = new HashMap();
			if ((selectedPublications != null)
					&& (!(selectedPublications.isEmpty())))
				for (PubTreeGridItemModel pubModel : selectedPublications) {
					if (pubModel == null)
						continue;
					pubList.put(pubModel.getId(), pubModel.getPublicationTypeId());
				}

			result = updateParamValuesForPubs(sessionID, paramsList,
					sourcePublicationID, pubList, updateDocuments,
					new HashMap(), pubType, personID, teamIdsList);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	private Boolean updateParamValuesForSingleDoc(String sessionID,
			PucPublicationParam[] listOfParams, String documentID)
					throws GWTException {
		Boolean result = Boolean.valueOf(true);
		try {
			if ((listOfParams != null) && (listOfParams.length > 0)) {
				for (int i = 0; i < listOfParams.length; ++i) {
					PucPublicationParam sinParam = listOfParams[i];
					if (sinParam == null)
						continue;
					PucDocumentParam[] trueParams = this.pubPlannerFacade
							.getPucDocumentParam(sessionID, 0, sinParam
									.getParamID().getId(), documentID, "", "", 0,
									"", "", "", "", 0, "", "", "", "");
					if ((trueParams != null) && (trueParams.length > 0)) {
						PucDocumentParam trueParam = trueParams[0];
						if (trueParam != null)
							this.pubPlannerFacade.insertUpdatePucDocumentParam(
									sessionID, trueParam.getId(), sinParam
											.getParamID().getId(), documentID,
									sinParam.getName(), sinParam.getGroupname(),
									trueParam.getSort(), sinParam
											.getIdentifier(), sinParam.getValue(),
									sinParam.getValue2(),
									sinParam.getValue3(), sinParam
											.getParamDropDownValueID(),
											sinParam.getEntityID(), sinParam
													.getEntityModel(), sinParam
													.getRecordstringID());
					} else {
						PucParam[] params = this.pubPlannerFacade.getPucParam(
								sessionID, sinParam.getParamID().getId(), "", "",
								"", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "",
								"", "", 0);
						if ((params == null) || (params.length <= 0))
							continue;
						PucParam param = params[0];
						if ((param == null) || (param.getDeleted() != 0))
							continue;
						this.pubPlannerFacade.insertUpdatePucDocumentParam(
								sessionID, -1, sinParam.getParamID().getId(),
								documentID, sinParam.getName(), sinParam
										.getGroupname(), 0, sinParam
										.getIdentifier(), sinParam.getValue(),
										sinParam.getValue2(),
										sinParam.getValue3(), sinParam
												.getParamDropDownValueID(),
												sinParam.getEntityID(), sinParam
														.getEntityModel(), sinParam
														.getRecordstringID());
					}

				}

				this.pubPlannerFacade.afterCreateUpdateDocument(sessionID,
						documentID, "");
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	private Boolean updateParamValuesForSinglePub(String sessionID,
			PucPublicationParam[] listOfParams, String publicationID)
					throws GWTException {
		Boolean result = Boolean.valueOf(true);
		try {
			if ((listOfParams != null) && (listOfParams.length > 0)) {
				for (int i = 0; i < listOfParams.length; ++i) {
					PucPublicationParam sinParam = listOfParams[i];
					if (sinParam == null)
						continue;
					PucPublicationParam[] trueParams = this.pubPlannerFacade
							.getPucPublicationParam(sessionID, 0, sinParam
									.getParamID().getId(), publicationID, "", "",
									0, "", "", "", "", 0, "", "", "", "");
					if ((trueParams != null) && (trueParams.length > 0)) {
						PucPublicationParam trueParam = trueParams[0];
						if (trueParam != null)
							this.pubPlannerFacade
							.insertUpdatePucPublicationParam(sessionID,
									trueParam.getId(), sinParam
											.getParamID().getId(), publicationID,
											sinParam.getName(),
											sinParam.getGroupname(), trueParam
											.getSort(), sinParam
											.getIdentifier(), sinParam
											.getValue(), sinParam.getValue2(),
											sinParam.getValue3(), sinParam
													.getParamDropDownValueID(),
													sinParam.getEntityID(), sinParam
															.getEntityModel(), sinParam
															.getRecordstringID());
					} else {
						PucParam[] params = this.pubPlannerFacade.getPucParam(
								sessionID, sinParam.getParamID().getId(), "", "",
								"", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "",
								"", "", 0);
						if ((params == null) || (params.length <= 0))
							continue;
						PucParam param = params[0];
						if ((param == null) || (param.getDeleted() != 0))
							continue;
						this.pubPlannerFacade
						.insertUpdatePucPublicationParam(sessionID, -1,
								sinParam.getParamID().getId(), publicationID,
								sinParam.getName(),
								sinParam.getGroupname(), 0, sinParam
								.getIdentifier(), sinParam.getValue(),
								sinParam.getValue2(), sinParam
										.getValue3(), sinParam
												.getParamDropDownValueID(), sinParam
														.getEntityID(), sinParam
																.getEntityModel(), sinParam
																.getRecordstringID());
					}

				}

				this.pubPlannerFacade.afterCreateUpdatePublication(sessionID,
						publicationID, "");
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	private boolean checkHadRight(String sessionID, String pubModel,
			String personID, List<String> teamList) throws ServerException {
		Boolean iHadRight = Boolean.valueOf(false);

		if (!("".equals(personID))) {
			PublicationRightResult[] publicationRights = this.pubPlannerFacade
					.getRightPub(sessionID, pubModel, "", personID);
			if ((publicationRights != null) && (publicationRights.length > 0)) {
				PublicationRightResult resRight = publicationRights[0];
				if (resRight != null)
					iHadRight = Boolean.valueOf(resRight.isRead());
			}

			if ((teamList != null) && (!(teamList.isEmpty()))) {
				for (int k = 0; (k < teamList.size()) && (!(iHadRight
						.booleanValue())); ++k) {
					String sinTeamID = teamList.get(k);
					if ((sinTeamID == null) || ("".equals(sinTeamID)))
						continue;
					publicationRights = this.pubPlannerFacade.getRightPub(
							sessionID, pubModel, sinTeamID, "");
					if ((publicationRights == null)
							|| (publicationRights.length <= 0))
						continue;
					PublicationRightResult resRight = publicationRights[0];
					if (resRight == null)
						continue;
					iHadRight = Boolean.valueOf(resRight.isRead());
				}

			}

		}

		return iHadRight.booleanValue();
	}

	private Boolean updateParamValuesForPubs(String sessionID,
			PucPublicationParam[] listOfParams, String sourcePublicationID,
			Map<String, String> selectedPublications, Boolean updateDocuments,
			Map<String, String> usingHashMap, String pubType, String personID,
			List<String> teamList) throws GWTException {
		Boolean result = Boolean.valueOf(true);
		try {
			if ((listOfParams != null) && (listOfParams.length > 0))
				if ((selectedPublications != null)
						&& (!(selectedPublications.isEmpty())))
					for (String pubModel : selectedPublications.keySet()) {
						if (pubModel == null)
							continue;
						if (!(pubModel.equals(sourcePublicationID))
								&& !(usingHashMap.containsKey(pubModel))) {
							Boolean iHadRight = Boolean
									.valueOf(checkHadRight(sessionID,
											pubModel, personID, teamList));
							if (!(iHadRight.booleanValue()))
								continue;
							usingHashMap.put(pubModel, pubModel);

							if (selectedPublications.get(pubModel).equals(pubType))
								result = updateParamValuesForSinglePub(
										sessionID, listOfParams, pubModel);

							PucPublication[] subPublications = 
									this.pubPlannerFacade
									.getPucPublications(sessionID,
											pubModel);
							if ((subPublications != null)
									&& (subPublications.length > 0)) {
								Map subList = new HashMap();
								for (int i = 0; i < subPublications.length; ++i) {
									PucPublication sinSubPub = subPublications[i];
									if (sinSubPub == null)
										continue;
									subList.put(sinSubPub.getId(),
											sinSubPub.getPublicationtypeId());
								}

								result = updateParamValuesForPubs(
										sessionID, listOfParams,
										sourcePublicationID, subList,
										updateDocuments, usingHashMap,
										pubType, personID, teamList);
							}

							if (updateDocuments.booleanValue()) {
								PucDocument[] documents = this.pubPlannerFacade
										.getPucDocuments(sessionID,
												pubModel);
								if ((documents != null) && (documents.length > 0))
									for (int i = 0; i < documents.length; ++i) {
										PucDocument sinDoc = documents[i];
										if (sinDoc == null)
											continue;
										result = updateParamValuesForSingleDoc(
												sessionID, listOfParams,
												sinDoc.getId());
									}
							}

						} else if (pubModel.equals(sourcePublicationID)) {
							Boolean iHadRight = Boolean
									.valueOf(checkHadRight(sessionID,
											pubModel, personID, teamList));
							if (!(iHadRight.booleanValue()))
								continue;
							PucPublication[] subPublications = 
									this.pubPlannerFacade
									.getPucPublications(sessionID,
											pubModel);
							if ((subPublications != null)
									&& (subPublications.length > 0)) {
								Map subList = new HashMap();
								for (int i = 0; i < subPublications.length; ++i) {
									PucPublication sinSubPub = subPublications[i];
									if (sinSubPub == null)
										continue;
									subList.put(sinSubPub.getId(),
											sinSubPub.getPublicationtypeId());
								}

								result = updateParamValuesForPubs(
										sessionID, listOfParams,
										sourcePublicationID, subList,
										updateDocuments, usingHashMap,
										pubType, personID, teamList);
							}

							if (updateDocuments.booleanValue()) {
								PucDocument[] documents = this.pubPlannerFacade
										.getPucDocuments(sessionID,
												pubModel);
								if ((documents != null) && (documents.length > 0))
									for (int i = 0; i < documents.length; ++i) {
										PucDocument sinDoc = documents[i];
										if (sinDoc == null)
											continue;
										result = updateParamValuesForSingleDoc(
												sessionID, listOfParams,
												sinDoc.getId());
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
	public Boolean startImport(String sessionID, String importSetID,
			String publicationID) throws GWTException {
		try {
			this.pubPlannerFacade.importSchedule(sessionID, importSetID,
					publicationID);
		} catch (ServerException e) {
			LOGGER.error("Error in startImport " + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return true;
	}

	@Override
	public List<ErrorMessageModel> getErrorLogs(String sessionID,
			Map<String, String> params, String paramsString,
			String publicationID, String documentID) throws GWTException {
		List<ErrorMessageModel> result = new ArrayList<ErrorMessageModel>();
		try {
			// An empty paramsString means no filtering, and no filter is stored. The two branches
			// build identical models and differ only in the filter id passed to getErrorMessages.
			if("".equals(paramsString)){
				ErrorMessage[] errors = pubPlannerFacade.getErrorMessages(
						sessionID, null, "", "", "", publicationID, documentID,
						"", "", "");
				if (errors != null && errors.length > 0) {
					for (int index = 0; index < errors.length; index++) {
						ErrorMessage error = errors[index];
						if (error != null) {
							ErrorMessageModel model = new ErrorMessageModel();
							model.setID(error.getId() + "");
							model.setDate(CASUtils.getFormattedYMDHMSDate(
									error.getCreatedOn(), false));
							model.setDocumentId(error.getDocumentId() != null ? error
									.getDocumentId().getId() : null);
							// The document name is taken from the first document returned for the
							// id. A missing id, no match or a null first entry all give "", never
							// null.
							if (error != null
									&& error.getDocumentId() != null
									&& !"".equals(error.getDocumentId()
											.getId())) {
								PucDocument[] docs = pubPlannerFacade
										.getPucDocuments(sessionID, error
												.getDocumentId().getId(), "",
												"");
								if (docs != null && docs.length > 0) {
									PucDocument doc = docs[0];
									if (doc != null) {
										model.setDocumentName(doc.getLabel());
									} else {
										model.setDocumentName("");
									}
								} else {
									model.setDocumentName("");
								}
							} else {
								model.setDocumentName("");
							}
							model.setHelptext(error.getHelptext());
							model.setLevel(error.getLevelName());
							model.setName(error.getName());
							model.setPublicationId(error.getPublicationId() != null ? error
									.getPublicationId().getId() : null);
							// Same rule as for the document name: the first matching publication's
							// label, or "" when it cannot be resolved.
							if (error != null
									&& error.getPublicationId() != null
									&& !"".equals(error.getPublicationId()
											.getId())) {
								PucPublication[] pubs = pubPlannerFacade
										.getPucPublications(sessionID, error
												.getPublicationId().getId(),
												"", "", "", "");
								if (pubs != null && pubs.length > 0) {
									PucPublication pub = pubs[0];
									if (pub != null) {
										model.setPublicationName(pub.getLabel());
									} else {
										model.setPublicationName("");
									}
								} else {
									model.setPublicationName("");
								}
							} else {
								model.setPublicationName("");
							}
							model.setSystem(error.getSystemName());
							model.setSystemUser(error.getSystemUser());
							result.add(model);
						}
					}
				}
			}else{
				// A non-empty paramsString stores the filter first, and its id is then passed as
				// the last argument of getErrorMessages. Filter positions must be inserted before
				// that query runs, or the filter has no conditions.
				FiltersResult filterRes = pubPlannerFacade.insertUpdateFilter(
						sessionID, "-1", paramsString, "1", "ErrorLogs", "");
				Set entries = params.entrySet();
				Iterator it = entries.iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					// Free-text columns are matched with "like" and every other key with "=". A
					// new free-text filter key must be added to this list, or it gets exact
					// matching.
					if ("name".equals((String) entry.getKey())
							|| "publicationName".equals((String) entry.getKey())
							|| "documentName".equals((String) entry.getKey())
							|| "systemName".equals((String) entry.getKey())
							|| "systemUser".equals((String) entry.getKey())) {
						pubPlannerFacade.insertUpdateFilterPos(sessionID, "-1",
								filterRes.getId(), "",
								(String) entry.getKey(), "like",
								(String) entry.getValue(), "0", "1");
					} else {
						pubPlannerFacade.insertUpdateFilterPos(sessionID, "-1",
								filterRes.getId(), "",
								(String) entry.getKey(), "=",
								(String) entry.getValue(), "0", "1");
					}
				}
				ErrorMessage[] errors = pubPlannerFacade.getErrorMessages(
						sessionID, null, "", "", "", publicationID, documentID,
						"", "", filterRes.getId());
				if (errors != null && errors.length > 0) {
					for (int index = 0; index < errors.length; index++) {
						ErrorMessage error = errors[index];
						if (error != null) {
							ErrorMessageModel model = new ErrorMessageModel();
							model.setID(error.getId() + "");
							model.setDate(CASUtils.getFormattedYMDHMSDate(
									error.getCreatedOn(), false));
							model.setDocumentId(error.getDocumentId() != null ? error
									.getDocumentId().getId() : null);
							if (error != null
									&& error.getDocumentId() != null
									&& !"".equals(error.getDocumentId()
											.getId())) {
								PucDocument[] docs = pubPlannerFacade
										.getPucDocuments(sessionID, error
												.getDocumentId().getId(), "",
												"");
								if (docs != null && docs.length > 0) {
									PucDocument doc = docs[0];
									if (doc != null) {
										model.setDocumentName(doc.getLabel());
									} else {
										model.setDocumentName("");
									}
								} else {
									model.setDocumentName("");
								}
							} else {
								model.setDocumentName("");
							}
							model.setHelptext(error.getHelptext());
							model.setLevel(error.getLevelName());
							model.setName(error.getName());
							model.setPublicationId(error.getPublicationId() != null ? error
									.getPublicationId().getId() : null);
							if (error != null
									&& error.getPublicationId() != null
									&& !"".equals(error.getPublicationId()
											.getId())) {
								PucPublication[] pubs = pubPlannerFacade
										.getPucPublications(sessionID, error
												.getPublicationId().getId(),
												"", "", "", "");
								if (pubs != null && pubs.length > 0) {
									PucPublication pub = pubs[0];
									if (pub != null) {
										model.setPublicationName(pub.getLabel());
									} else {
										model.setPublicationName("");
									}
								} else {
									model.setPublicationName("");
								}
							} else {
								model.setPublicationName("");
							}
							model.setSystem(error.getSystemName());
							model.setSystemUser(error.getSystemUser());
							result.add(model);
						}
					}
				}
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error(
					"Error in getImportSetList()  :"
							+ e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error(
					"Error2 in getImportSetList()  :"
							+ e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(
					-1, "PublicationService",
					e);
		}
	}

	@Override
	public Boolean deleteErrorlogs(String sessionID,
			List<ErrorMessageModel> models) throws GWTException {
		// TRUE is returned for a null or empty list as well. A failure is reported only by
		// exception.
		Boolean result = Boolean.TRUE;
		try {
			if (models != null && !models.isEmpty()) {
				for (ErrorMessageModel model : models) {
					if (model != null) {

						// Model ids must parse as integers. Only ServerException is caught here,
						// so a NumberFormatException reaches the caller unwrapped. Deletion stops
						// at the first failure, and earlier entries stay deleted.
						pubPlannerFacade.deleteErrorMessages(sessionID,
								Integer.parseInt(model.getId()), "", "", "", "",
								"", "", "");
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
	 * Returns documents whose first file's master file name equals the label of masterID. The
	 * caller needs at least read right on the document's publication unless it is a superuser.
	 */
	@Override
	public List<PubTreeGridItemModel> getDocumentsForMaster(String sessionID,
			String masterID, Boolean onlyNotDeleted) throws GWTException {
		Map<String, String> pubPathHash = new HashMap<String, String>();
		Map<String, Boolean> rightHash = new HashMap<String, Boolean>();
		List<PubTreeGridItemModel> result = new ArrayList<PubTreeGridItemModel>();
		try {
			SessionInfo session = this.pubPlannerFacade
					.getSessionInfo(sessionID);

			String masterName = "";
			PucDocument[] documentsMaster = pubPlannerFacade.getPucDocuments(
					sessionID, masterID, "", "");
			// If the master is not found, masterName stays "", so only files with an empty master
			// file name match.
			if (documentsMaster != null && documentsMaster.length > 0) {
				PucDocument masterDoc = documentsMaster[0];
				if (masterDoc != null) {
					masterName = masterDoc.getLabel();
				}
			}

			PucDocument[] documents = pubPlannerFacade.getPucDocuments(
					sessionID, "", "", "");
			if (documents != null && documents.length > 0) {
				String personID = "";
				List<String> teamIdsList = new ArrayList<String>();
				// A failed person or team lookup aborts the whole listing, not just the rights
				// check.
				try {
					personID = getPersonIdByLogin(sessionID,
							session.getLogin());
					teamIdsList = getTeamListByPerson(sessionID, personID);
				} catch (ServerException ex) {
					LOGGER.error("Error:" + ex.getMessage(), ex);
					throw GWTExceptionAdapter.createGWTException(ex);
				}

				for (int docIndex = 0; docIndex < documents.length; docIndex++) {
					PucDocument item = documents[docIndex];
					// Only documents that are not masters themselves ("0") are listed.
					// onlyNotDeleted must not be null, because it is unboxed here. With false,
					// deleted documents are listed too.
					if (item != null && "0".equals(item.getMasterDocument())
							&& (item.getDeleted() == 0 && onlyNotDeleted
									|| !onlyNotDeleted)) {
						PucFile[] pucFiles = pubPlannerFacade.getPucFiles(
								sessionID, "", "", item.getId());
						if (pucFiles != null && pucFiles.length > 0) {
							PucFile file = pucFiles[0];
							if (file != null
									&& file.getMasterfilename().equals(
											masterName)) {
								PubTreeGridItemModel m = new PubTreeGridItemModel(
										item.getId(), "document",
										item.getLabel());
								m.setParentID(item.getPublicationId().getId());
								m.setPublicationId(item.getPublicationId()
										.getId());
								m.setAvaliable((item.getDeleted() == 0 ? Boolean.TRUE
										: Boolean.FALSE));
								m.setIsOpenByWho("");
								m.setIsOpenOnDesktop(false);
								m.setIsOpenOnServer(false);
								m.setMasterDocumentFileName("");
								m.setMasterDocumentFilePath("");
								// The logic path is fetched once per publication per call and
								// cached in pubPathHash.
								if (pubPathHash.containsKey(item
										.getPublicationId().getId())) {
									m.setMasterDocumentFilePath(pubPathHash
											.get(item.getPublicationId()
													.getId()));
								} else {
									String path = pubPlannerFacade
											.getLogicPathForPublication(
													sessionID, item
															.getPublicationId()
															.getId(), "");
									pubPathHash.put(item.getPublicationId()
											.getId(), path);
									m.setMasterDocumentFilePath(path);
								}
								m.setReadRight(false);
								m.setWriteRight(false);
								m.setDeleteRight(false);
								m.setHasException(false);
								StatusObjectInputAMF[] listOfStatusObjectInputAMF = new StatusObjectInputAMF[1];
								StatusObjectInputAMF statusDoc = new StatusObjectInputAMF();
								statusDoc.setKeyname("documentstatus");
								statusDoc.setKeynameOfObject("document");
								statusDoc.setObjectID(item.getId());
								listOfStatusObjectInputAMF[0] = statusDoc;

								StatusObjectlistAMF[] listOfStatusObjectAMF = pubPlannerFacade
										.getStatusOfObject(sessionID,
												listOfStatusObjectInputAMF);
								if (listOfStatusObjectAMF != null
										&& listOfStatusObjectAMF.length > 0) {
									m.setDocumentStatusID(listOfStatusObjectAMF[0]
											.getId());
									m.setDocumentStatusName(listOfStatusObjectAMF[0]
											.getLabel());
								}
								// The mode is touched only when the connector is working, and is
								// then always set to false. Otherwise the model keeps its own
								// default.
								if (CometOfflineConnector.isWorking()) {
									m.setIsIndesignMode(!CometOfflineConnector
											.isWorking());
								}

								WfmPerson personCreatedBy = pubPlannerFacade
										.getPersonByLogin(sessionID,
												item.getCreatedby());
								WfmPerson personUpdatedBy = pubPlannerFacade
										.getPersonByLogin(sessionID,
												item.getUpdatedby());
								// Falls back to the raw login when no person is found for it.
								m.setPersonCreatedBy((null != personCreatedBy ? personCreatedBy
										.getName() : item.getCreatedby()));
								m.setPersonUpatedBy((null != personUpdatedBy ? personUpdatedBy
										.getName() : item.getUpdatedby()));
								m.setUpdatedBy(item.getUpdatedby());
								m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(
										item.getUpdatedon(), true));
								m.setCreatedBy(item.getCreatedby());
								m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(
										item.getCreatedon(), true));

								// To-dos are checked only when the caller resolved to a person id.
								if (!"".equals(personID)) {
									m.setHasTodosForThisPerson(this
											.hasDocumentTodos(sessionID,
													item.getId(), personID));
								}

								// rightHash is filled per publication and stores only the read
								// right. On a hit, write and delete keep the false set above.
								if (rightHash.containsKey(item
										.getPublicationId().getId())) {
									m.setReadRight(rightHash.get(item
											.getPublicationId().getId()));
								} else {
									if (!"".equals(personID)) {
										PublicationRightResult[] publicationRights = pubPlannerFacade
												.getRightPub(sessionID, item
														.getPublicationId()
														.getId(), "", personID);
										if (publicationRights != null
												&& publicationRights.length > 0) {
											PublicationRightResult resRight = publicationRights[0];
											if (resRight != null) {
												m.setReadRight(resRight.isRead());
												rightHash.put(item
														.getPublicationId()
														.getId(),
														resRight.isRead());
												m.setWriteRight(resRight
														.isWrite());
												m.setDeleteRight(resRight
														.isDelete());
											}
										}
										// Team rights only add to the person's rights and never
										// clear one already granted. The loop stops once read,
										// write and delete are all true. Teams with a null or
										// empty id are skipped.
										if (teamIdsList != null
												&& !teamIdsList.isEmpty()) {
											for (int index = 0; index < teamIdsList
													.size()
													&& (!m.getReadRight()
															|| !m.getWriteRight() || !m
															.getDeleteRight()); index++) {
												String sinTeamID = teamIdsList
														.get(index);
												if (sinTeamID != null
														&& !"".equals(sinTeamID)) {
													publicationRights = pubPlannerFacade
															.getRightPub(
																	sessionID,
																	item.getPublicationId()
																			.getId(),
																	sinTeamID,
																	"");
													if (publicationRights != null
															&& publicationRights.length > 0) {
														PublicationRightResult resRight = publicationRights[0];
														if (resRight != null) {
															if (!m.getReadRight()) {
																m.setReadRight(resRight
																		.isRead());
															}
															rightHash
																	.put(item
																			.getPublicationId()
																			.getId(),
																			resRight.isRead());
															if (!m.getWriteRight()) {
																m.setWriteRight(resRight
																		.isWrite());
															}
															if (!m.getDeleteRight()) {
																m.setDeleteRight(resRight
																		.isDelete());
															}
														}
													}
												}
											}
										}
									}
								}
								// Superusers see every matching document, even those with no read
								// right.
								if (m.getReadRight() || session.isSuperuser()) {
									result.add(m);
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
	public Boolean deletePucDocuments(String sessionID,
			List<DocumentModel> models) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			if (models != null && !models.isEmpty()) {
				for (DocumentModel m : models) {
					if (m != null) {
						this.pubPlannerFacade.deleteDocument(sessionID,
								m.getId(), 1, true);
					}
				}
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public Boolean registerMasterDocsInDB(String sessionID,
			List<DocumentModel> models) throws GWTException {
		// FALSE for a null or empty list. TRUE only if every non-null model registered.
		Boolean result = Boolean.FALSE;
		try {
			if (models != null && !models.isEmpty()) {
				for (DocumentModel m : models) {
					if (m != null) {
						boolean tmpRes = false;
						// The model id is passed both as the document and as the master file
						// reference.
						String newDocumentId = this.pubPlannerFacade
								.registerInPublicationsDatabase(sessionID,
										m.getId(), "0", "", "", "", "",
										m.getId(), "", "");
						// "-1" from the facade marks a failed registration. The method returns at
						// once, and documents registered before it stay registered.
						if ("-1".equals(newDocumentId)) {
							tmpRes = false;
						} else {
							tmpRes = true;
						}
						if (tmpRes) {
							result = Boolean.TRUE;
						} else {
							result = Boolean.FALSE;
							return result;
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

	/**
	 * Builds no query. It returns a one-element list: either the given filter model, or a blank
	 * template that carries only the publication and document ids, with ID "?".
	 */
	@Override
	public List<ErrorMessageModel> getFilterLogs(String sessionID,
			ErrorMessageModel filterModel, String publicationID,
			String documentID) throws GWTException {
		List<ErrorMessageModel> models = new ArrayList<ErrorMessageModel>();
		try {
			if (filterModel != null) {
				models.add(filterModel);
			} else {
				ErrorMessageModel model = new ErrorMessageModel();
				model.setDate("");
				model.setLevel("");
				model.setName("");
				model.setPublicationId(publicationID);
				model.setID("?");
				model.setDocumentId(documentID);
				model.setSystem("");
				model.setSystemUser("");
				model.setDocumentName("");
				model.setPublicationName("");
				models.add(model);
			}
			return models;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(
					-1, "PublicationService",
					e);
		}
	}

	@Override
	public Boolean preCheckTreeElement(String sessionID,
			List<PubTreeGridItemModel> modelList, int recursiveLevel)
			throws GWTException {
		LOGGER.trace("preCheckTreeElements()");
		Boolean result = Boolean.TRUE;
		try {
			// TRUE for a null or empty list. The check stops at the first element the facade
			// rejects, so later elements are not checked.
			if (modelList != null && !modelList.isEmpty()) {
				for (PubTreeGridItemModel model : modelList) {
					result = pubPlannerFacade.preCheckBeforeExecCscript(
							sessionID, model.getId(), model.getNodeType(),
							recursiveLevel);
					if (!result) {
						return result;
					}
				}
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public List<NoteDetailModel> getNoteDetails(String sessionID,
			String documentID, String noteID) throws GWTException {
		List<NoteDetailModel> noteModels = new ArrayList<NoteDetailModel>();
		try {
			// An empty documentID returns an empty list. A null documentID is not caught here and
			// is passed to the facade.
			if (!"".equals(documentID)) {
				NoteDetailModel noteModel;
				WfmPerson personCreatedBy;
				Vector<Note> notesArray = pubPlannerFacade.getNotes(sessionID, documentID, noteID);
				if (notesArray != null) {
					for (Iterator i = notesArray.iterator(); i.hasNext();) {
						Note note = (Note) i.next();
						if (note.getComments() != null
								&& !note.getComments().isEmpty()) {
							
							// Comments are walked from last to first, so the models come out in
							// reverse of the stored order. Each comment becomes one model carrying
							// its note's id.
							for (int index = note.getComments().size() - 1; index >= 0; index--) {
								personCreatedBy = pubPlannerFacade
										.getPersonByLogin(
												sessionID,
												(note.getComments().get(index))
														.getUser());
								noteModel = new NoteDetailModel();
								noteModel.setId(note.getId());
								// Falls back to the comment's login when no person is found for
								// it.
								noteModel
										.setPersonCreatedBy((null != personCreatedBy ? personCreatedBy
												.getName() : (note
												.getComments().get(index))
												.getUser()));
								noteModel
										.setUser((note.getComments().get(index))
												.getUser());
								noteModel
										.setDate(CASUtils.getFormattedYMDHMSDate(
												(note.getComments().get(index))
														.getOn(), false));
								noteModel.setText((note.getComments()
										.get(index)).getPlain());
								noteModels.add(noteModel);
							}
						}
					}
				}
			}

			return noteModels;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(
					-1, "PublicationService",
					e);
		}
	}

	@Override
	public Integer docPreCheck(String sessionID, String publicationID,
			String checkedName) throws GWTException {
		// Writes the arguments to standard error before the call and the result after it, in
		// addition to the logger.
		System.err.println("docPreCheck: " + publicationID + ", " + checkedName);
		try {
			Integer result = this.pubPlannerFacade.docPreCheck(sessionID,
					publicationID, checkedName);
			System.err.println("docPreCheck: " + publicationID + ", "
					+ checkedName + ", result=" + result);
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(
					-1, "PublicationService",
					e);
		}
	}

	/**
	 * Passes the call straight to the facade and returns its result as is.
	 */
	@Override
	public Boolean checkExistMasterDocument(String sessionID, String path,
			String nameOrId) throws GWTException {
		try {
			return this.pubPlannerFacade.checkMasterDocExist(sessionID, path,
					nameOrId);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(
					-1, "PublicationService",
					e);
		}
	}
	
	
	@Override
	public Boolean relinkDocument(String sessionID, String documentID, String masterDocumentID) throws GWTException {
		try{
			return pubPlannerFacade.relinkDocumentWithMaster(sessionID, documentID, masterDocumentID);
		}catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		}catch (Exception e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(-1,"PublicationService", e);
		}
	}

	@Override
	public Boolean checkIsJobForDocument(String sessionID, String documntID) throws GWTException {
		// Returns true as soon as a cycle server job refers to the document. No jobs or no match
		// gives false. Only ServerException is converted here.
		try{
			ServerJobResult[] tabRes = pubPlannerFacade.getCycleServerJob(sessionID);
			if(tabRes != null && tabRes.length > 0){
				for(int index = 0; index < tabRes.length; index++){
					ServerJobResult singleRes = tabRes[index];
					if(singleRes != null && singleRes.getDocumentID().equals(documntID)){
						return true ;
					}
				}
			}
		}catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return false;
	}

	
	@Override
	public Boolean checkAllowDuplicateInProductSelection(String sessionID) throws GWTException{
		Boolean result = true;
		try{
			result = pubPlannerFacade.getAllowDuplicatesInProductSelection(sessionID);
		}catch (Exception e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			// Any failure, not only a server error, is wrapped with code -1.
			throw GWTExceptionAdapter.createGWTException(-1,"PublicationService", e);
		}
		return result;
	}

	
	@Override
	public Boolean setRightForPubs(String sessionID, List<String> publicationIDs, AccessModel rightModel, boolean forPerson, boolean recursiveForSubPublications)
			throws GWTException {
		// A null or empty list returns TRUE. Otherwise each call overwrites the result, so only
		// the last publication's value is returned.
		Boolean result = Boolean.TRUE;
		try{
			if (publicationIDs != null && !publicationIDs.isEmpty()) {
				for (String pubID : publicationIDs) {
					result = setRightForPub(sessionID, pubID, rightModel, forPerson, recursiveForSubPublications);
				}
			}
		}catch (Exception e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(-1,"PublicationService", e);
		}
		return result;
	}
	
	// Read right on a publication: the "diamant" connector always has it, otherwise the person's right or that of one of its teams.
	private boolean checkRigths(String sessionID, String personID, List<String> teamIdsList, String connector,
			String publicationId) throws ServerException {
		boolean result = false;
		if (connector != null && connector.equalsIgnoreCase("diamant")) {
			return true;
		}
		// An empty person ID yields false without checking any team.
		if (!"".equals(personID)) {
			PublicationRightResult[] publicationRights = pubPlannerFacade.getRightPub(sessionID, publicationId, "", personID);
			if (publicationRights != null && publicationRights.length > 0) {
				// Only the first right returned is consulted.
				PublicationRightResult resRight = publicationRights[0];
				if (resRight != null) {
					result = resRight.isRead();
				}
			}
			if (teamIdsList != null && !teamIdsList.isEmpty()) {
				// The loop stops at the first team that grants read.
				for (int index = 0; index < teamIdsList.size() && !result; index++) {
					String sinTeamID = teamIdsList.get(index);
					if (sinTeamID != null && !"".equals(sinTeamID)) {
						publicationRights = pubPlannerFacade.getRightPub(sessionID, publicationId, sinTeamID, "");
						if (publicationRights != null && publicationRights.length > 0) {
							PublicationRightResult resRight = publicationRights[0];
							if (resRight != null) {
								if (!result) {
									result = resRight.isRead();
								}
								if (result) {
									return result;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	//Gibt die Rootlevel Publikationen zurück.
	@Override
	public List<PublicationSimpleModel> getRootPublications(String sessionID, String emptyText) throws GWTException {
		List<PublicationSimpleModel> models = new ArrayList<PublicationSimpleModel>();
		Map<String,Integer> visHash = new HashMap<String,Integer>();
		try {
			String personID = "";
			List<String> teamIdsList = new ArrayList<String>();
			SessionInfo session = pubPlannerFacade.getSessionInfo(sessionID);
			// A failing person or team lookup aborts the whole call.
			try{
				personID = getPersonIdByLogin(sessionID, session.getLogin());
				teamIdsList = getTeamListByPerson(sessionID, personID);
			}catch(ServerException ex){
				LOGGER.error("Error:"+ex.getMessage(),ex);
				throw GWTExceptionAdapter.createGWTException(ex);
			}
			PucPublication[]  pubs =  pubPlannerFacade.getRootPublications(sessionID);
			if(pubs != null &&  pubs.length>0){
				String connector;
				// Sessions without a connector property are treated as "comet".
				connector = session.getSessionProperty("connector");
				if (connector == null) {
				    connector = "comet";
				}
				for(int i = 0 ;i < pubs.length;i++){
					PucPublication pub = pubs[i];
					if(pub != null){
						if(checkRigths(sessionID, personID, teamIdsList, connector, pub.getId())){
							PublicationSimpleModel simpModel = new PublicationSimpleModel();
							// A label already seen gets one trailing space per earlier occurrence,
							// so every name stays distinct. Three roots labelled "News" become
							// "News", "News " and "News  ".
							if(visHash.containsKey(pub.getLabel())){
								Integer  count =visHash.get(pub.getLabel());
								String emptySpace = "";
								for(int i2 = 0; i2 < count;i2 ++)
									emptySpace += " ";
								visHash.put(pub.getLabel(), ++count);
								simpModel.setName(pub.getLabel() + emptySpace);
							}else{
								visHash.put(pub.getLabel(), 1);
								simpModel.setName(pub.getLabel());
							}
							simpModel.addID(pub.getId());
							simpModel.setID(pub.getId());
							models.add(simpModel);
						}
					}
				}
				if(models.size() > 0){
					// Sorting ignores case, and padded duplicates sort right after their unpadded
					// label.
					Collections.sort(models, new Comparator<PublicationSimpleModel>() {
						@Override
						public int compare(PublicationSimpleModel o1, PublicationSimpleModel o2) {
							return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
						}
					});
				}
			}
			PublicationSimpleModel localModal = new PublicationSimpleModel();
			localModal.setName(emptyText);
			// The empty-text entry is inserted after sorting so it is always first. It carries no
			// ID.
			models.add(0,localModal);

			return models;
		} catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}
	
	private PubTreeGridItemModel convertPucDocumentToDocumentDetail(String sessionID, PucDocument item, Map<String, WfmStatus> statusHM, String connector
			, HashMap<String,String> masterDocumentCache, HashMap<String,String> sourceDocumentCache, boolean getSpreadCount)throws GWTException {
		PubTreeGridItemModel m = new PubTreeGridItemModel();
		File file;
		int pageCount = 0;
		m.setId(item.getId());
		m.setNodeType("document");
		m.setName(CASUtils.ifnull(item.getLabel(),""));
		m.setLabel2(CASUtils.ifnull(item.getLabel2(),""));
		m.setReadRight(false);
		m.setWriteRight(false);
		m.setDeleteRight(false);
		m.setHasException(Boolean.FALSE);
		m.setExceptionMessage("");
		m.setIsWorkflowStatus(Boolean.FALSE);
		m.setDocumentStatusID("");
		m.setDocumentStatusName("");
		m.setIsOpenOnServer(Boolean.FALSE);
		m.setIsOpenOnDesktop(Boolean.FALSE);
		m.setIsOpenByWho("");

		m.setHasTodosForThisPerson(false);
		m.setWorkitemXTodoId("");
		m.setHasImports(false);
		
		m.setPublicationName("");
		m.setIsIndesignMode(Boolean.TRUE);
		m.setBasisDocumentID(CASUtils.ifnull(item.getSourcedocumentId(), ""));
		//check source document
		if (null != m.getBasisDocumentId() && !"".equals(m.getBasisDocumentId())) {
			try {
				// The cache maps a source document ID to its display name and is reused for the
				// caller's other rows.
				if(sourceDocumentCache.containsKey(m.getBasisDocumentId())) {
					String srcDocLabel2 = sourceDocumentCache.get(m.getBasisDocumentId());
					m.setBasisDocumentName(srcDocLabel2);
				} else {
					PucDocument[] documents = pubPlannerFacade.getPucDocuments(sessionID, m.getBasisDocumentId(), "", "");
					if (documents != null && documents.length > 0) {
						PucDocument sourceDoc = documents[0];
						if (sourceDoc != null) {
							// The name falls back on label when label2 is null or empty.
							m.setBasisDocumentName(null != sourceDoc.getLabel2() ? !"".equals(sourceDoc.getLabel2()) ? sourceDoc.getLabel2() : sourceDoc.getLabel() 
									: sourceDoc.getLabel());
							sourceDocumentCache.put(m.getBasisDocumentId(), m.getBasisDocumentName());
						}
					}
				}
			} catch (ServerException ex) {
				LOGGER.error("Error:"+ex.getMessage(),ex);
				throw GWTExceptionAdapter.createGWTException(ex);
			}
		}
		m.setParentID(item.getPublicationId().getId());
		m.setPublicationId(item.getPublicationId().getId());
		m.setPublicationName(item.getPublicationId().getLabel());
		m.setSort(item.getSort() + "");
		m.setExist(false);
		m.setFileID("");
		m.setFileName("");
		m.setFilePath("");
		try {
			
			PucFile[] fileList = pubPlannerFacade.getPucFiles(sessionID, "", "", item.getId());

			if (fileList != null && fileList.length > 0) {
				// Only the first file of the document is used.
				PucFile pucFile = fileList[0];
				m.setFileID(CASUtils.ifnull(pucFile.getId(), ""));
				m.setFileName(CASUtils.ifnull(pucFile.getFilename(), ""));
				m.setFilePath(CASUtils.ifnull(pucFile.getFilepath(), ""));
				
				m.setMasterDocumentFileName(CASUtils.ifnull(pucFile.getMasterfilename(), ""));
				m.setMasterDocLabel2(m.getMasterDocumentFileName());
				m.setMasterDocumentFilePath(CASUtils.ifnull(pucFile.getMasterfilepath(), ""));
				
				//check master document
				if (!"".equals(m.getMasterDocumentFileName()) && !"".equals(m.getMasterDocumentFilePath())) {
					// The key is file name followed by path, in a map the caller shares across
					// rows. Only documents that are found get cached, so misses are looked up
					// again.
					String key = m.getMasterDocumentFileName()+m.getMasterDocumentFilePath();
					if(masterDocumentCache.containsKey(key)) {
						String masterDocLabel2 = masterDocumentCache.get(key);
						m.setMasterDocLabel2(masterDocLabel2);
					} else {
						// The master path is passed without its last character. The check above
						// guarantees it is non-empty, so substring cannot fail.
						PucDocument doc = pubPlannerFacade.getPucDocByPathAndName(sessionID, 
								m.getMasterDocumentFilePath().substring(0, m.getMasterDocumentFilePath().length() - 1), 
								m.getMasterDocumentFileName());
						if (doc != null) {
							// Unlike the source document, an empty but non-null label2 is kept
							// here.
							m.setMasterDocLabel2(null != doc.getLabel2() ? doc.getLabel2(): doc.getLabel());
							masterDocumentCache.put(key, m.getMasterDocLabel2());
						}
					}
				}
			}
			
		} catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:"+e.getMessage(),e);
		}
		DocumentStatus docStatus = null;
			// A failing status lookup does not abort the conversion. The error is stored on the
			// model and logged at info level.
			try {
 				docStatus = pubPlannerFacade.getDetailedDocumentStatus(	sessionID,item.getId(), false);
			} catch (Exception e) {
				LOGGER.info("Error:"+e.getMessage(),e);
				m.setHasException(true);
				m.setExceptionMessage(e.getLocalizedMessage());
			}
			if (docStatus != null) {
				m.setExist(docStatus.exists());
				m.setIsForlink(Boolean.FALSE);
				
				// The file on disk decides existence. Exist ends true only when path/name exists
				// and is non-empty, whatever docStatus.exists() reported. When docStatus is null,
				// no file check runs and exist stays false.
				if(m.getExist()) {
					file = new File(m.getFilePath() + "/" + m.getFileName());
					if(!file.exists() || file.length() == 0)
						m.setExist(false);
				} else {
					file = new File(m.getFilePath() + "/" + m.getFileName());
					if(file.exists() && file.length() != 0)
						m.setExist(true);
					else
						m.setExist(false);
				}
				// A document that does not exist is flagged for linking when a linked document is
				// found.
				if(!m.getExist()) {
					try {
						if(checkDocumentLinkedExist(sessionID, m.getId()) != null)
							m.setIsForlink(true);
					} catch (ServerException e) {
						LOGGER.error("Error:"+e.getMessage(),e);
						throw GWTExceptionAdapter.createGWTException(e);
					}
				}
				m.setAvaliable(docStatus.hasWriteAccess());
				m.setIsOpenOnDesktop(docStatus.isOpenedRemote());
				m.setIsOpenOnServer(docStatus.isOpenedOnServer());
		}
			
		m.setHasMetaData(Boolean.TRUE);
		// Metadata is queried only when the offline connector is working and the connector is not
		// "diamant". Otherwise it stays TRUE.
		if (CometOfflineConnector.isWorking()) {
			if (!"diamant".equalsIgnoreCase(connector)) {
				try {
					m.setHasMetaData(pubPlannerFacade.hasDocumentMetadata(sessionID, item.getId()));
				} catch (ServerException e) {
					LOGGER.error("Error:"+e.getMessage(),e);
					throw GWTExceptionAdapter.createGWTException(e);
				}
			}
		}
		
		// Rights are granted unconditionally here. The false values above are only initial
		// defaults.
		m.setReadRight(true);
		m.setWriteRight(true);
		m.setDeleteRight(true);
		
		StatusObjectInputAMF[] listOfStatusObjectInputAMF = new StatusObjectInputAMF[1];
		StatusObjectInputAMF statusDoc = new StatusObjectInputAMF();
		statusDoc.setKeyname("documentstatus");
		statusDoc.setKeynameOfObject("document");
		statusDoc.setObjectID(item.getId());
		listOfStatusObjectInputAMF[0] = statusDoc;
		try {
			StatusObjectlistAMF[] listOfStatusObjectAMF = pubPlannerFacade.getStatusOfObject(sessionID, listOfStatusObjectInputAMF);
			if(listOfStatusObjectAMF != null && listOfStatusObjectAMF.length > 0) {

				// check for document belongs to any process
				WfmProcess process = pubPlannerFacade.getWfmProcessForDocument(sessionID, item.getId());
				// The process name is set only when the document status list is non-empty.
				if(null != process) {
					m.setProcessName(null != process.getName() ? process.getName() : "unknown");
				}
				m.setDocumentStatusID(listOfStatusObjectAMF[0].getId());
				m.setDocumentStatusName(listOfStatusObjectAMF[0].getLabel());
			}
		} catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		// While the offline connector is working, the document is marked as not in InDesign mode.
		if ( CometOfflineConnector.isWorking() ) {			
			m.setIsIndesignMode(!CometOfflineConnector.isWorking());
		}
		m.setHasTodosForThisPerson(true);
		m.setPublicationTypeId("");
		m.setPanelStatementID(0);
		
		m.setWmm(new Float("0.0"));
		m.setHmm(new Float("0.0"));
		
		// The page count is fetched only on request. Otherwise 0 is reported.
		if (getSpreadCount) {
			try {
				pageCount = pubPlannerFacade.getDocumentPageCount(sessionID, item.getId());
			} catch (ServerException e) {
				m.setPages(0);
				LOGGER.error("Error:"+e.getMessage(),e);
				throw GWTExceptionAdapter.createGWTException(e);
			}
		}
		m.setPages(pageCount);
		m.setFirstPageSeq(0);
		m.setPublicationTypeLabel("dcoument");
		m.setUpdatedBy(CASUtils.ifnull(item.getUpdatedby(), ""));
		m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(CASUtils.ifnull(item.getUpdatedon(), ""), true));
		m.setCreatedBy(CASUtils.ifnull(item.getCreatedby(), ""));
		m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(CASUtils.ifnull(item.getCreatedon(), ""), true));
		m.setNodeTypeLang(m.getNodeType());
		m.setPublicationTypeLabel(m.getPublicationTypeLabel());
		m.setHasTodos(true);
		m.setStatusID("-1");
		m.setStatusName("-");
		// When found, the workflow status of the puc_document overrides the document status ID and
		// name taken from the status object list above.
		try {
			String objectType = "puc_document";
			String statusOfobject = pubPlannerFacade.getStatusByObjectIdAndType(sessionID, item.getId(), objectType);
			if(statusOfobject != null) {
				WfmStatus status = statusHM.get(statusOfobject);
				// Every status fetched goes into statusHM so later rows reuse it. IDs that return
				// no status are not cached and are fetched again.
				if(status == null) {
					status  = pubPlannerFacade.getStatusById(sessionID, statusOfobject, null);
					if(status != null)
						statusHM.put(statusOfobject, status);
				}
				if(status != null) {
					m.setStatusID(status.getId());
					m.setStatusName(status.getName());
					m.setDocumentStatusID(status.getId());
					m.setDocumentStatusName(status.getName());
				}
			} else {
				m.setStatusID("-1");
				m.setStatusName("-");
			}
		}catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return m;
	}

	/**
	 * Get the puc document param names of the grid items; names used by several params get the identifier appended.
	 * 
	 * @param sessionID User session id.
	 * @param model Grid models.
	 * @return List of puc document params.
	 * @throws GWTException
	 */
	private List<String> getPucDocumentParamForGrid(String sessionID, List<PubTreeGridItemModel> model) throws GWTException {
		List<String> result = new ArrayList<String>();
		Map<Integer,PucDocumentParam> paramHash = new HashMap<Integer,PucDocumentParam>();
		Map<String,Set<Integer>> paramHash2 = new HashMap<String,Set<Integer>>();
		
		try{
			for(PubTreeGridItemModel item : model){
				List<PucDocumentParam>  prams = pubPlannerFacade.getPucDocumentParamById(sessionID, item.getId());
				for(PucDocumentParam param : prams){
					// Params are keyed by param ID, so the same param on several documents counts
					// once and the last one read wins.
					paramHash.put(param.getParamId().getId(), param);
					if(paramHash2.containsKey(param.getName())){
						paramHash2.get(param.getName()).add(param.getParamId().getId());
					}else{
						Set<Integer> ids = new HashSet<Integer>();
						ids.add(param.getParamId().getId());
						paramHash2.put(param.getName(), ids);
					}
				}
				
			}
			for(String paramName:paramHash2.keySet()){
				Set<Integer> ids = paramHash2.get(paramName);
				if(ids != null){
					// A name shared by several distinct param IDs gets " | " and the identifier
					// appended to each entry. For example, "width" under IDs 3 and 7 yields two
					// "width | ..." entries, while a name with one ID stays plain. The order
					// follows map iteration and is not sorted.
					if(ids.size()>1){
						for(Integer id:ids){
							PucDocumentParam param = paramHash.get(id);
							result.add(param.getName()+ " | " + param.getIdentifier());
						}
					}else{
						for(Integer id:ids){
							PucDocumentParam param = paramHash.get(id);
							result.add(param.getName());
						}
					}
				}
			}
		}catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	/**
	 * Builds one "document" node for the tree grid. Most facade failures are logged and rethrown
	 * as GWTException. statusHM is filled as a status cache shared with the caller.
	 */
	private PubTreeGridItemModel convertPucDocumentToPubTreeGridItemModel(String sessionID, PucDocument item,
			Map<String, WfmStatus> statusHM, String connector, String personID)
			throws GWTException {
		PubTreeGridItemModel m = new PubTreeGridItemModel();
		int pageCount = 0;
		m.setId(item.getId());
		m.setNodeType("document");
		m.setName(CASUtils.ifnull(item.getLabel(), ""));
		m.setLabel2(CASUtils.ifnull(item.getLabel2(), ""));
		m.setSpreadCount(0);
		m.setReadRight(false);
		m.setWriteRight(false);
		m.setDeleteRight(false);
		m.setHasException(Boolean.FALSE);
		m.setExceptionMessage("");
		m.setIsWorkflowStatus(Boolean.FALSE);
		m.setDocumentStatusID("");
		m.setDocumentStatusName("");
		m.setIsOpenOnServer(Boolean.FALSE);
		m.setIsOpenOnDesktop(Boolean.FALSE);
		m.setIsOpenByWho("");
		m.setHasTodosForThisPerson(false);
		m.setWorkitemXTodoId("");
		m.setHasImports(false);
		m.setPublicationName("");
		m.setIsIndesignMode(Boolean.TRUE);
		m.setBasisDocumentID(CASUtils.ifnull(item.getSourcedocumentId(), ""));
		if (null != m.getBasisDocumentId() && !"".equals(m.getBasisDocumentId())) {
			try {
				PucDocument[] documents =  pubPlannerFacade.getPucDocuments(sessionID, m.getBasisDocumentId(), "", "");
				if(documents!=null && documents.length>0) {
					PucDocument sourceDoc = documents[0];
					if(sourceDoc!=null) {
						// Uses label2 when it is non-empty, otherwise label.
						m.setBasisDocumentName(null != sourceDoc.getLabel2() ? ((!"".equals(sourceDoc.getLabel2())) ? sourceDoc.getLabel2() : sourceDoc.getLabel()) : sourceDoc.getLabel());		
					}
				} 	
			} catch (ServerException ex) {
				LOGGER.error("Error:" + ex.getMessage(), ex);
				throw GWTExceptionAdapter.createGWTException(ex);
			}
 
		}
		// item.getPublicationId() must not be null, or the conversion throws here.
		m.setParentID(item.getPublicationId().getId());
		m.setPublicationId(item.getPublicationId().getId());
		m.setPublicationName(item.getPublicationId().getLabel());
		m.setSort(item.getSort() + "");
		m.setExist(false);
		m.setFileID("");
		m.setFileName("");
		m.setFilePath("");
		try {
			PucFile[] fileList = pubPlannerFacade.getPucFiles(sessionID, "", "", item.getId());
			if (fileList != null && fileList.length > 0) {
				
				m.setFileID(CASUtils.ifnull(fileList[0].getId(), ""));
				m.setFileName(CASUtils.ifnull(fileList[0].getFilename(), ""));
				m.setFilePath(CASUtils.ifnull(fileList[0].getFilepath(), ""));
				m.setMasterDocumentFileName(CASUtils.ifnull(fileList[0].getMasterfilename(), ""));
				m.setMasterDocLabel2(m.getMasterDocumentFileName());
				m.setMasterDocumentFilePath(CASUtils.ifnull(fileList[0].getMasterfilepath(), ""));
				if (!"".equals(m.getMasterDocumentFileName()) && !"".equals(m.getMasterDocumentFilePath())) {
					// Drops the last character of the master path, so "a/b/" becomes "a/b". The
					// non-empty check above keeps the length at least 1, so substring cannot
					// throw.
					PucDocument doc =  pubPlannerFacade.getPucDocByPathAndName(sessionID, m.getMasterDocumentFilePath().substring(0, m.getMasterDocumentFilePath().length() - 1), m.getMasterDocumentFileName());
					if (doc != null) {
						m.setMasterDocLabel2(doc.getLabel2() != null ? doc.getLabel2() : doc.getLabel());
					}
				} 
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
		}
		
		DocumentStatus docStatus = null;
		try {
			docStatus = pubPlannerFacade.getDetailedDocumentStatus(sessionID, item.getId(), false);
		} catch (Exception e) {
			LOGGER.info("Error:" + e.getMessage(), e);
			m.setHasException(true);
			m.setExceptionMessage(e.getLocalizedMessage());
		}
		if (docStatus != null) {
			m.setExist(docStatus.exists());
			m.setIsForlink(Boolean.FALSE);
			
			// The file on disk overrides the reported state: the node only exists if the file at
			// path/name is present and non-empty.
			if (m.getExist()) {
				File file = new File(m.getFilePath() + "/" + m.getFileName());
				if (!file.exists() || file.length() == 0) {
					m.setExist(false);
				}

			} else {
				File file = new File(m.getFilePath() + "/" + m.getFileName());
				if (file.exists() && file.length() != 0) {
					m.setExist(true);
				} else {
					m.setExist(false);
				}
			}
			// A missing document is marked as a link when a source or master file can be found
			// instead.
			if (!m.getExist()) {
				try {
					if (checkDocumentLinkedExist(sessionID,m.getId())!=null) {
						m.setIsForlink(true);
					}
					
				} catch (ServerException e) {
					LOGGER.error("Error:" + e.getMessage(), e);
					throw GWTExceptionAdapter.createGWTException(e);
				}
			}

			m.setAvaliable(docStatus.hasWriteAccess());
			m.setIsOpenOnDesktop(docStatus.isOpenedRemote());
			m.setIsOpenOnServer(docStatus.isOpenedOnServer());

		}
		
		m.setHasMetaData(Boolean.TRUE);
		// Metadata is only queried when the offline connector works and the connector is not
		// "diamant". Otherwise it stays true.
		if (CometOfflineConnector.isWorking() && !"diamant".equalsIgnoreCase(connector)) {
			try {
				m.setHasMetaData(pubPlannerFacade.hasDocumentMetadata(sessionID, item.getId()));
			} catch (ServerException e) {
				LOGGER.error("Error:" + e.getMessage(), e);
				throw GWTExceptionAdapter.createGWTException(e);
			}
		}
		// Rights are always granted at this point, replacing the false defaults set above.
		m.setReadRight(true);
		m.setWriteRight(true);
		m.setDeleteRight(true);
		
		StatusObjectInputAMF[] listOfStatusObjectInputAMF = new StatusObjectInputAMF[1];
		StatusObjectInputAMF statusDoc = new StatusObjectInputAMF();
		statusDoc.setKeyname("documentstatus");
		statusDoc.setKeynameOfObject("document");
		statusDoc.setObjectID(item.getId());
		listOfStatusObjectInputAMF[0] = statusDoc;
		StatusObjectlistAMF[] listOfStatusObjectAMF;
		try {
			listOfStatusObjectAMF = pubPlannerFacade.getStatusOfObject(sessionID, listOfStatusObjectInputAMF);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		if(listOfStatusObjectAMF!=null && listOfStatusObjectAMF.length>0){
			// Overwritten further down when a workflow status for the document is found.
			m.setDocumentStatusID(listOfStatusObjectAMF[0].getId());
			m.setDocumentStatusName(listOfStatusObjectAMF[0].getLabel());
		} 
		// Equivalent to setting InDesign mode to false whenever the offline connector is working.
		if (CometOfflineConnector.isWorking()) {
			m.setIsIndesignMode(!CometOfflineConnector.isWorking());
		}
		m.setHasTodosForThisPerson(true);
		m.setPublicationTypeId("");
		m.setPanelStatementID(0);
		m.setWmm(new Float("0.0"));
		m.setHmm(new Float("0.0"));
		m.setPages(0);
		try {
			pageCount = pubPlannerFacade.getDocumentPageCount(sessionID, item.getId());
		} catch (ServerException e) {
			// Page count failures are not tolerated; the conversion aborts with a GWTException.
			m.setPages(0);
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		m.setPages(pageCount);
		m.setFirstPageSeq(0);
		m.setPublicationTypeLabel("dcoument");
		m.setUpdatedBy(CASUtils.ifnull(item.getUpdatedby(), ""));
		// A null date becomes "" before formatting.
		m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(CASUtils.ifnull(item.getUpdatedon(), ""), true));
		m.setCreatedBy(CASUtils.ifnull(item.getCreatedby(), ""));
		m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(CASUtils.ifnull(item.getCreatedon(), ""), true));
		try {
			m.setNodeTypeLang(pubPlannerFacade.getTranslation(sessionID, m.getNodeType()));
			m.setPublicationTypeLabel(pubPlannerFacade.getTranslation(sessionID, m.getPublicationTypeLabel()));
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		m.setHasTodos(true); 
		try {
			String objectType = "puc_document";
			String statusOfobject = pubPlannerFacade.getStatusByObjectIdAndType(sessionID, item.getId(), objectType);
			if (statusOfobject != null) {
				// Cache hits skip the facade. A status that cannot be found is not cached, so it
				// is looked up again for each document.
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
				// "-1" matches the id of the placeholder entry the status lists put first.
				m.setStatusID("-1");
				m.setStatusName("-"); 
			}

			return m;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);

		}
	}

	/**
	 * Returns the source document's file if it exists and is non-empty. Otherwise returns this
	 * document's master file under the same condition, or null if neither qualifies. Any failure
	 * is rethrown as ServerException code 41.
	 */
	private File checkDocumentLinkedExist(String sessionID,  String documentID) throws ServerException {
		File result = null;
		try {
			if (documentID != null && !"".equals(documentID)) {
				PucDocument[] docs =  pubPlannerFacade.getPucDocuments(sessionID, documentID, "", "");
				if(docs!=null && docs.length>0) {
					PucDocument doc = docs[0];
					if (doc != null) {
						if (doc.getSourcedocumentId() != null && !"".equals(doc.getSourcedocumentId())) {
							PucFile[] files = pubPlannerFacade.getPucFiles(sessionID, "", "", doc.getSourcedocumentId());
							if(files!=null && files.length>0) {
								PucFile sourceFile = files[0]; 
								if (sourceFile != null) {
									File file = new File(sourceFile.getFilepath() + "/" + sourceFile.getFilename());
									if (file.exists() && file.length() > 0) {
										result = file;
									}
								}
							} 
						}

						if (result == null) {
							PucFile[] files = pubPlannerFacade.getPucFiles(sessionID, "", "", documentID);
							if(files!=null && files.length>0) {
								PucFile pucFile = files[0];
								if (pucFile != null) {
									File masterFile = new File(pucFile.getMasterfilepath() + "/" + pucFile.getMasterfilename());
									if (masterFile.exists() && masterFile.length() > 0) {
										result = masterFile;
									}
								}
							} 
						}
					}
				} 
			}
		} catch (Exception e) {
			throw new ServerException(41, "", Constants.getTranslate(sessionID, "exColon")
					+ e.getMessage());
		}
		return result;
	}

	private String getPersonID(String sessionID, SessionInfo session) throws ServerException {
		return getPersonIdByLogin(sessionID, session.getLogin());
	}
	
	/**
	 * Returns "" when no person matches the login.
	 */
	private String getPersonIdByLogin(String sessionID, String login) throws ServerException {
		String result = "";
		WfmPerson myPerson = pubPlannerFacade.getPersonByLogin(sessionID, login);
		if (myPerson != null) {
			result = myPerson.getId();
		}
		return result;
	}

	private List<String> getTeamListByPerson(String sessionID, String personID) throws GWTException {

		List<String> result = new ArrayList<String>();
		try {
			List<WfmTeamxperson> teamCross =  pubPlannerFacade.getTeamByPersonId(sessionID, personID);
			if (teamCross != null && !teamCross.isEmpty()) {
				for (WfmTeamxperson sinTeamCross : teamCross) {
					// Only empty team ids are skipped; null ids are added.
					if (sinTeamCross != null && !"".equals(sinTeamCross.getTeamId())) {
						result.add(sinTeamCross.getTeamId());
					}
				}
			}
			return result;
		} catch (ServerException ex) {
			LOGGER.error("Error:" + ex.getMessage(), ex);
			throw GWTExceptionAdapter.createGWTException(ex);
		}
	}

	@Override
	public List<StatusModel> getAllStatusForDocumentAndProcess(String sessionID, String emptyText,
			String processID) throws GWTException {
		List<StatusModel> models = new ArrayList<StatusModel>();
		try {		
			StatusModel model = null;
			models.add(new StatusModel("-1", emptyText));
			List<WfmTodo> todosList = pubPlannerFacade.getTodosByProcessId(sessionID,processID); 
			if (null != todosList && !todosList.isEmpty()) {
				WfmAction actionEntity = null;
				for(WfmTodo wfmTodo : todosList){
					actionEntity = pubPlannerFacade.getFirstAction(sessionID, wfmTodo.getId(), null);
					if(null != actionEntity) {
						WfmStatus statusEntity = pubPlannerFacade.getStatusById(sessionID, actionEntity.getObjectStatus(), null);
						if(statusEntity != null){
							model = new StatusModel(statusEntity.getId(), statusEntity.getName(), statusEntity.getStatustype(), "document");
							model.setTodoId(wfmTodo.getId());
							models.add(model);
						} 
					}
				} 
			} 
			return models;
		} catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		} 
		
	}
 
	@Override
	public List<StatusModel> getAllUniqueStatusForDocument(String sessionID, String emptyText)
			throws GWTException {
		List<StatusModel> models = new ArrayList<StatusModel>();
		try {  
			models.add(new StatusModel("-1", emptyText));
			List<WfmStatus> resultList = pubPlannerFacade.getAllUniqueStatusForDocument(sessionID, null); 
			if(resultList != null) { 		
				for (WfmStatus statusEntity : resultList) {
					StatusModel model = new StatusModel(statusEntity.getId(), statusEntity.getName(), statusEntity.getStatustype(), "document");
					models.add(model);
				} 
			}
			return models;
		} catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		} 
		
	}
 

	@Override
	public List<DocumentModelWithParam> getMassDocument(String sessionID, List<String> listOfPubIDs, List<String> listOfSubPubIDs,
			DetailSearchDocumentsFilter filter) throws GWTException {

		List<PubTreeGridItemModel> doclist = getDetailSearchDocuments(sessionID,listOfPubIDs, listOfSubPubIDs,  filter);
		List<DocumentModelWithParam> results = new ArrayList<DocumentModelWithParam>();
		try {

			Map<Integer, PucParam> paramsHash = new HashMap<>();
			Map<Integer, PucParamDropdownValue> dropDHashMap = new HashMap<>();
			List<String> paramList = getPucDocumentParamForGrid(sessionID,doclist);
			Collections.sort(paramList);
			for (PubTreeGridItemModel doc : doclist) {
				DocumentModelWithParam resultDoc = new DocumentModelWithParam(doc);
				resultDoc.fillEmptyParam(paramList);
				for (String paramDoc : paramList) {
					// Each pass clears this column and then rewrites every matching column from
					// the document's params. The last pass therefore leaves all matched values
					// filled in.
					resultDoc.setUnknown(paramDoc, ""); 
					PucDocumentParam[] docsparam = pubPlannerFacade.getPucDocumentParamByDocumentID(sessionID, doc.getId());
					if(docsparam!=null && docsparam.length>0) {
						for (int index = 0; index<docsparam.length; index++) {
							PucDocumentParam docparam = docsparam[index];
							if(docparam != null) {
								PucParam pucParam = null;
								// Params are cached by id for the whole call, so each param is
								// fetched once across all documents. A lookup that yields nothing
								// is not cached and is retried.
								if (paramsHash.containsKey(docparam.getParamId().getId())) {
									pucParam = paramsHash.get(docparam.getParamId().getId());
								} else {
									PucParam[] pucParams = pubPlannerFacade.getPucParam(sessionID, docparam.getParamId().getId(), "",
											"", "", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", 0);
									if(pucParams!=null && pucParams.length>0) {
										pucParam = pucParams[0];
										if(pucParam!=null) {
											paramsHash.put(pucParam.getId(),pucParam);
										} 
									}
								}
								if(pucParam !=null) {
									String value = "";
									// Type 1 joins one to three text fields with ":", for example
									// "a:b:c". Other field counts give "". Type 2 uses the
									// dropdown value, and type 3 maps "1" to "true" and anything
									// else to "false". Other types below 10 give "5 {mm} [x]" for
									// values "5", "mm" and "x". Types 10 and above stay "".
									if(pucParam.getType() == 1) {
										if(pucParam.getMountofTextfields() == 1) {
											value = docparam.getValue();
										}else if(pucParam.getMountofTextfields() == 2) {
											value = docparam.getValue() + ":" + docparam.getValue2();
										}else if(pucParam.getMountofTextfields() == 3) {
											value =docparam.getValue() + ":"+ docparam.getValue2() + ":" + docparam.getValue3();
										}
									}else if(pucParam.getType() == 2) {
										PucParamDropdownValue  ddValue = null;
										// Dropdown values are cached by their own id for the whole
										// call, in the same way as the params above.
										if (dropDHashMap.containsKey(docparam.getParamDropDownValueID())) {
											ddValue = dropDHashMap.get(docparam.getParamDropDownValueID());
										} else {
											PucParamDropdownValue[] ddValues = pubPlannerFacade.getPucParamDropDownValue(sessionID,
													docparam.getParamDropDownValueID(), "", "", "", 0, 0, "", "", "", "");
											
											if(ddValues!=null && ddValues.length>0) {
												 ddValue = ddValues[0];
												 if(ddValue!=null) {
													 dropDHashMap.put(ddValue.getId(),ddValue);
												 }
											}
										}
										if(ddValue!=null) {
											value = ddValue.getIValue();
										}
									}else if(pucParam.getType() == 3) {
										value = "1".equals(docparam.getValue()) ? "true" : "false"; 
									}else if(pucParam.getType() < 10) {
										value = docparam.getValue() + " {" + docparam.getValue2() + "} [" + docparam.getValue3() + "]";
									} 
									// A value is written only under an existing column, either the
									// plain name or "name | identifier". Params with no matching
									// column are dropped.
									if (resultDoc.getParams().contains(docparam.getName())) {
										resultDoc.setUnknown(docparam.getName(), value);
									}else if (resultDoc.getParams().contains(docparam.getName() + " | "  + docparam.getIdentifier())) {
										resultDoc.setUnknown(docparam.getName() + " | " + docparam.getIdentifier(), value);
									} 
								}
							}
						}
					} 
				}
				results.add(resultDoc);
			}

		} catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			// Unexpected failures are reported with code -1 and the service name.
			LOGGER.error("getMassDocument() error",e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}

		return results;
	}

	@Override
	public Boolean execCscript(String sessionID, Integer scriptID, HashMap<String, String> docIDs, Date runDate) throws GWTException {
		Boolean result = new Boolean(false);
		try {
			
			if(docIDs != null){
				for (String docID : docIDs.keySet()) {
					// These two keys carry options for every job, not document ids. Every other
					// key is a document id, and its value is passed on to startCScriptJob.
					if(! "recreateDocument".equals(docID) && !"CSCRIPT_JOB_PRIORITY".equals(docID)){
						HashMap<String, Object> params = getSelectionHashMap( sessionID, docID);
						params.put("documentID", docID);
						params.put("registerInDB", "true");
						params.put("recreateDocument", docIDs.containsKey("recreateDocument") ? docIDs.get("recreateDocument") : "false");
						// When no priority is given, each job uses "1000", and recreateDocument
						// defaults to "false".
						params.put("CSCRIPT_JOB_PRIORITY", docIDs.containsKey("CSCRIPT_JOB_PRIORITY") ? docIDs.get("CSCRIPT_JOB_PRIORITY") : "1000");
						if (runDate != null) {
							pubPlannerFacade.startCScriptJob(sessionID, scriptID + "", params, docIDs.get(docID), runDate);
						} else {
							pubPlannerFacade.startCScriptJob(sessionID, scriptID + "", params, docIDs.get(docID));
						}
					}
				}
			}
			
		} catch (ServerException e) {
			LOGGER.error("Error:"+ e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} finally {
			// The finally block runs before a thrown exception propagates. So the caller only ever
			// receives true, and a failure reaches it as a GWTException instead.
			result = new Boolean(true);
		}
		
		return result;
	}

    @Override
    public Boolean execCscript(String sessionID, Integer scriptID, List<PubTreeGridItemModel> selectedItems, String link, boolean onlyDocument, int recursiveLevel, boolean parallel, boolean recreateDoc)
            throws GWTException
    {
        // The method returns TRUE whether or not a job was started; only a ServerException reports
        // failure.
        Boolean result = Boolean.TRUE;
        
        try
        {
            if(onlyDocument)
            {
                
                if(selectedItems != null && !selectedItems.isEmpty())
                {
                     List<String> docsIds = new ArrayList<String>();
                    for (PubTreeGridItemModel m : selectedItems)
                    {
                        if(m != null)
                        {
                            docsIds.add(m.getId());
                            LOGGER.info("execCscript forDoc = " + m.getId());
                        }
                    }
                    
                    // In this branch duplicate selections are not removed, and a null scriptID is
                    // sent as the text "null". No job is started when the selection is null or
                    // empty.
                    pubPlannerFacade.startCScriptJob(sessionID, scriptID + "", link, docsIds, parallel, recreateDoc);
                }
            }
            else
            {
                // The selected nodes can expand to the same documents, so the IDs are collected as
                // map keys to send each document once. For example, two nodes that both yield "d1"
                // produce a single "d1".
                Map<String,String> docsHash = new HashMap<String, String>();

                if(selectedItems != null && !selectedItems.isEmpty())
                {
                    for (PubTreeGridItemModel m : selectedItems)
                    {
                        if(m != null)
                        {
                            List<String> docIds = pubPlannerFacade.getListOfDocsForExecScript(sessionID, m.getId(), m.getNodeType(), recursiveLevel);
                            if(docIds != null && !docIds.isEmpty())
                            {
                                for (String docID : docIds)
                                {
                                    docsHash.put(docID, docID);
                                }
                            }                            
                        }
                    }

                    if(!docsHash.isEmpty())
                    {
                        List<String> documentsIds = new ArrayList<String>();
                        // The documents reach the job in HashMap key order, not in selection
                        // order.
                        Set<String> keys = docsHash.keySet();
                        Iterator<String> keyIt = keys.iterator();
                        while (keyIt.hasNext())
                        {
                            String docId = keyIt.next();
                            documentsIds.add(docId);
                            LOGGER.info("execCscript forPub = " + docId);
                        }
                        pubPlannerFacade.startCScriptJob(sessionID, scriptID + "", link, documentsIds, parallel, recreateDoc);
                    }
                }
            }

            return result;
        }
        catch (ServerException ex)
        {
            LOGGER.error("Error:" + ex.getMessage(), ex);
            throw GWTExceptionAdapter.createGWTException(ex);
        }
    }

    private HashMap<String, Object> getSelectionHashMap(String sessionID, String documentID) throws GWTException
    {
        HashMap<String, Object> result = new HashMap<String, Object>();

        try
        {
            result.put("sessionID", sessionID);
            List<ProductTreeModel> models = getProductsForDocument(sessionID, documentID);
            // When the product list is null, the map holds only "sessionID" and no
            // "publicationsselections" entry. An empty list gives an element with no selection
            // children.
            if(models != null)
            {
                String xmlSelection = "<publicationsselections>";
                for (ProductTreeModel model : models)
                {
                    if(model != null)
                    {
                        // Each non-null product adds one selection with its id1 and an empty type
                        // attribute.
                        xmlSelection += "<selection" +
                                " id=\"" + model.getId1() + "\"" +
                                " type=\"" + "" + "\"" +
                                " />";
                    }
                }
                xmlSelection += "</publicationsselections>";
                result.put("publicationsselections", xmlSelection);
            }

            return result;
        }
        catch (Exception e)
        {
            LOGGER.error("Error:" + e.getMessage(), e);
            // Any failure, including one from getProductsForDocument, is wrapped with code -1.
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    @Override
    public Boolean checkParamIdentifier(String sessionID, String identifier, int id) throws GWTException
    {
        Boolean result = Boolean.TRUE;

        try
        {
            PucParam[] params = pubPlannerFacade.getAllPucParam(sessionID);
            if(params != null && params.length > 0)
            {
                PucParam param;
                for (int index = 0; index < params.length; index++)
                {
                    param = params[index];
                    if(param != null)
                    {
                        // Only the first param with this identifier decides the result. The
                        // identifier is free (TRUE) when no param holds it, or when the holder's
                        // ID equals id; id -1 means no existing param, so any holder makes it
                        // FALSE. For example, if "x" belongs to param 7, then id 7 gives TRUE and
                        // ids 3 or -1 give FALSE. A null identifier on a stored param throws and
                        // is wrapped with code -1.
                        if(param.getIdentifier().equals(identifier))
                        {
                            if(id != -1)
                            {
                                if(param.getId() == id)
                                {
                                    result = Boolean.TRUE;
                                }
                                else
                                {
                                    result = Boolean.FALSE;
                                }
                            }
                            else
                                result = Boolean.FALSE;

                            break;
                        }
                    }
                }
            }

            return result;
        }
        catch (ServerException e)
        {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }
        catch (Exception e)
        {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    @Override
    public Boolean publicationTypeDeletePrecheck(String sessionID, String publicationTypeID) throws GWTException
    {
        Boolean result = Boolean.TRUE;

        try
        {
            PucPublication[] publications = pubPlannerFacade.getPublicationByType(sessionID, publicationTypeID);
            // The type can be deleted only when no publication uses it.
            if(publications != null && publications.length > 0)
            {
                result = Boolean.FALSE;
            }

            return result;
        }
        catch (ServerException e)
        {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }
        catch (Exception e)
        {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    @Override
    public List<BusinessRulesModel> getBusinessRules(String sessionID, BusinessRulesModel businessRulesModel)
            throws GWTException
    {
        List<BusinessRulesModel> businessRules = new ArrayList<BusinessRulesModel>();
        if(businessRulesModel!=null)
        {
            // When a parent model is passed, its children are returned without a server call. Each
            // child is checked only when the parent is checked and the child is active, and the
            // passed children are changed in place.
            for (BusinessRulesModel m : businessRulesModel.getChildren())
            {
                m.setChecked(businessRulesModel.isChecked() && m.isActive());
                businessRules.add(m);
            }
            return businessRules;
        }
        
        try
        {
            List<AMFBusinessRule> amfBusinessRules =  pubPlannerFacade.getBusinessRules(sessionID);
            // A null rule list from the facade becomes an empty list, not an error.
            if(null ==amfBusinessRules)
                return businessRules;
            return getRuleRecursive(amfBusinessRules,0);
        }
        catch (ServerException e)
        {
            throw GWTExceptionAdapter.createGWTException(e);
        }
    }

    private List<BusinessRulesModel> getRuleRecursive(List<AMFBusinessRule> amfBusinessRules, int level)
    {
        List<BusinessRulesModel> businessRules = new ArrayList<BusinessRulesModel>();
        for (AMFBusinessRule amfBusinessRule : amfBusinessRules)
        {
            if(null != amfBusinessRule)
            {
                BusinessRulesModel model = createBrModelItem(level, amfBusinessRule);
                if(amfBusinessRule.getChildren()!=null && !amfBusinessRule.getChildren().isEmpty())
                {
                    // Children are built one level deeper, so roots are level 0 and their children
                    // level 1. Null rules are skipped at every depth.
                    model.getChildren().addAll(getRuleRecursive(amfBusinessRule.getChildren() ,level+1));
                }
                // On first load every rule starts checked exactly when it is active.
                model.setChecked(model.isActive());
                businessRules.add(model);
            }
        }
        
        return businessRules;
    }

    private BusinessRulesModel createBrModelItem(int level, AMFBusinessRule amfBusinessRule)
    {
        BusinessRulesModel brm = new BusinessRulesModel();

        brm.setId(amfBusinessRule.getId());
        brm.setName(amfBusinessRule.getName());
        brm.setLevel(level);

        brm.setPlugin(amfBusinessRule.getPlugin());
        brm.setActive(amfBusinessRule.isActive());
        brm.setDescription(amfBusinessRule.getDescription());
        brm.setNeedsCometGroups(amfBusinessRule.isNeedsCometGroups());
        brm.setNeedsElements(amfBusinessRule.isNeedsElements());
        brm.setNeedsParameters(amfBusinessRule.isNeedsParameters());
        brm.setNeedsPlaceholders(amfBusinessRule.isNeedsPlaceholders());
        brm.setNeedsPlanning(amfBusinessRule.isNeedsPlanning());
        brm.setNeedsSpreads(amfBusinessRule.isNeedsSpreads());
        brm.setNeedsProductsSelection(amfBusinessRule.isNeedsProductsSelection());
        return brm;
    }

    @Override
    public List<GuiParametersMethodModel> getPluginMethodsByType(String sessionID, String methodTypename, String language) throws GWTException {
       List<GuiParametersMethodModel> result = new ArrayList<GuiParametersMethodModel>();

        try
        {
            List<PluginMethod> methods = pubPlannerFacade.getPluginMethodsByType(sessionID, methodTypename, language);

            // A null answer gives an empty list, but the entries are not checked for null.
            if(methods != null)
            {
                GuiParametersMethodModel model;
                for (PluginMethod method : methods)
                {
                    model = new GuiParametersMethodModel();
                    model.setLabel(method.getLabel());
                    model.setDecription(method.getDescription());
                    model.setMappedName(method.getPluginMappedName());
                    model.setMethodname(method.getMethodName());

                    result.add(model);
                }
            }

            return result;
        }
        catch (Exception e)
        {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    @Override
    public List<GuiParameterModel> getGuiParameters(String sessionID, String pluginMappedName, Map<String, Object> params) throws GWTException {
        List<GuiParameterModel> result = new ArrayList<GuiParameterModel>();
        try
        {
            List<GuiParameter> res = pubPlannerFacade.getGuiParameters(sessionID, pluginMappedName, params);

            if(res != null && !res.isEmpty())
            {
                GuiParameterModel model;
                // Null parameters from the facade are skipped.
                for (GuiParameter guiParam : res)
                {
                    if(guiParam != null)
                    {
                        model = convertGuiParameter2GuiModel(guiParam);
                        result.add(model);
                    }
                }
            }

            return result;
        }
        catch (Exception e)
        {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    private GuiParameterModel convertGuiParameter2GuiModel(GuiParameter guiParam) {
        GuiParameterModel model = new GuiParameterModel();

        model.setEditable(guiParam.isEditable());
        model.setGroup(guiParam.getGroup());
        model.setHeightInChars(guiParam.getHeightInChars());
        model.setIdentifier(guiParam.getIdentifier());
        model.setLabel(guiParam.getLabel());
        model.setMandatory(guiParam.isMandatory());

        // The list of values is set only when non-empty; otherwise the model keeps whatever
        // lovValues it starts with. Null entries are skipped.
        if(null != guiParam.getLovValues() && !guiParam.getLovValues().isEmpty())
        {
            List<GuiParameterModel> items = new ArrayList<GuiParameterModel>();
            GuiParameterModel cModel;
            for (GuiParameterComboBoxItem comboItem : guiParam.getLovValues())
            {
                if(comboItem != null)
                {
                    cModel = new GuiParameterModel();
                    cModel.setIdentifier(comboItem.getId());
                    cModel.setLabel(comboItem.getLabel());
                    items.add(cModel);
                }
            }
            model.setlovValues(items);
        }

        // Children are converted recursively, with null children skipped.
        if(null != guiParam.getChildren() && !guiParam.getChildren().isEmpty())
        {
            List<GuiParameterModel> children = new ArrayList<GuiParameterModel>();
            GuiParameterModel childModel;
            for (GuiParameter guiParameter : guiParam.getChildren())
            {
                if(guiParameter != null)
                {
                    childModel = convertGuiParameter2GuiModel(guiParameter);
                    children.add(childModel);
                }
            }
            model.setChildren(children);
        }

        // Rows always start as an empty list.
        model.setRows(new ArrayList<>());
        // The parameter's type must not be null, since toString is called on it.
        model.setType(guiParam.getType().toString());
        model.setTranslations(guiParam.getTranslations());
        model.setValue(guiParam.getValue());
        model.setWidthInChars(guiParam.getWidthInChars());
        model.setCanChangeGUI(guiParam.isCanChangeGUI());

        return model;
    }

    @Override
    public List<BusinessRuleResultModel> execBusinessRules(String sessionID, List<BusinessRulesModel> rules,
            String documentID, int spreadIndex, String _scope, Boolean stopOn1stError, Boolean showValid, Boolean showWarnings)
            throws GWTException
    {
        List<BusinessRuleResultModel> businessRuleResultModels = new ArrayList<BusinessRuleResultModel>();
        BusinessRuleResultModel businessRuleResultModel;
        List<AMFBusinessRule> listRulesToExecute = new ArrayList<AMFBusinessRule>();

        // The rules are converted outside the try block, so a null list throws
        // NullPointerException to the caller instead of being wrapped in a GWTException. Only the
        // flat list is sent; level and checked state are not copied.
        for (BusinessRulesModel rulesModel : rules)
        {
            AMFBusinessRule amfBusinessRule = new AMFBusinessRule();
            amfBusinessRule.setId(rulesModel.getId());
            amfBusinessRule.setName(rulesModel.getName());
            amfBusinessRule.setPlugin(rulesModel.getPlugin());
            amfBusinessRule.setActive(rulesModel.isActive());
            amfBusinessRule.setDescription(rulesModel.getDescription());
            amfBusinessRule.setNeedsCometGroups(rulesModel.isNeedsCometGroups());
            amfBusinessRule.setNeedsPlaceholders(rulesModel.isNeedsPlaceholders());
            amfBusinessRule.setNeedsSpreads(rulesModel.isNeedsSpreads());
            amfBusinessRule.setNeedsElements(rulesModel.isNeedsElements());
            amfBusinessRule.setNeedsProductsSelection(rulesModel.isNeedsProductsSelection());
            amfBusinessRule.setNeedsPlanning(rulesModel.isNeedsPlanning());
            amfBusinessRule.setNeedsParameters(rulesModel.isNeedsParameters());
            listRulesToExecute.add(amfBusinessRule);
        }
        AMFBusinessRule[] rulesToExecute = listRulesToExecute.toArray(new AMFBusinessRule[listRulesToExecute.size()]);
        
        try
        {
            AMFBusinessRulesResults result = pubPlannerFacade.execBusinessRules(sessionID, documentID, spreadIndex, rulesToExecute, _scope, stopOn1stError); 

            List<BusinessRuleResult> businessRuleResults = result.getBusinessRulesResults();

            for (BusinessRuleResult brr : businessRuleResults)
            {
				// The four branches filter by status name: both flags keep every result, showValid
				// alone drops "WARNING", showWarnings alone drops "OK", and neither keeps only
				// "ERROR". Any other status name passes the first three filters and is dropped by
				// the last. Both flags are unboxed here, so a null Boolean throws
				// NullPointerException, which the ServerException catch does not handle.
				if (showValid == true && showWarnings == true)
				{
					businessRuleResultModel = new BusinessRuleResultModel();
					// The facade's spread index is shifted by one for the client, so a result on
					// spread 0 is shown as spread 1.
					businessRuleResultModel.setSpreadID(brr.getSpreadID() + 1); 
					businessRuleResultModel.setRuleName(brr.getRule().getName());
					businessRuleResultModel.setDescription(brr.getDescription());
					businessRuleResultModel.setStatus(brr.getStatus().toString()); 
					businessRuleResultModels.add(businessRuleResultModel);
				}
				else if (showValid == true && showWarnings == false)
				{
					businessRuleResultModel = new BusinessRuleResultModel();
					businessRuleResultModel.setSpreadID(brr.getSpreadID() + 1); 
					businessRuleResultModel.setRuleName(brr.getRule().getName());
					businessRuleResultModel.setDescription(brr.getDescription());
					businessRuleResultModel.setStatus(brr.getStatus().toString());
					if (!"WARNING".equals(businessRuleResultModel.getStatus()))
						businessRuleResultModels.add(businessRuleResultModel);
				}
				else if (showWarnings == true && showValid == false)
				{
					businessRuleResultModel = new BusinessRuleResultModel();
					businessRuleResultModel.setSpreadID(brr.getSpreadID() + 1); 
					businessRuleResultModel.setRuleName(brr.getRule().getName());
					businessRuleResultModel.setDescription(brr.getDescription());
					businessRuleResultModel.setStatus(brr.getStatus().toString());
					if (!"OK".equals(businessRuleResultModel.getStatus()))
						businessRuleResultModels.add(businessRuleResultModel);
				}
				else if (showWarnings == false && showValid == false)
				{
					businessRuleResultModel = new BusinessRuleResultModel();
					businessRuleResultModel.setSpreadID(brr.getSpreadID() + 1); 
					businessRuleResultModel.setRuleName(brr.getRule().getName());
					businessRuleResultModel.setDescription(brr.getDescription());
					businessRuleResultModel.setStatus(brr.getStatus().toString());
					if ("ERROR".equals(businessRuleResultModel.getStatus()))
						businessRuleResultModels.add(businessRuleResultModel);
				}
			}            
			return businessRuleResultModels;
        }
        catch (ServerException e)
        {
            throw GWTExceptionAdapter.createGWTException(e);
        }
    }

    @Override
    public Boolean physicallDeleteDocument(String sessionID, List<PubTreeGridItemModel> list) throws GWTException
    {
        try
        {
            if(list != null && !list.isEmpty())
            {
                for (PubTreeGridItemModel model : list)
                {
                    if("document".equals(model.getNodeType()))
                    {
                        // Only "document" nodes are deleted from disk; other node types are
                        // ignored. A ServerException stops the loop, so files deleted before the
                        // failing one stay deleted.
                        pubPlannerFacade.deleteFileFromDisk(sessionID, model.getId());
                    }
                }
            }
        }
        catch (ServerException e)
        {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }

        return Boolean.TRUE;
    }

    @Override
    public List<PubTreeGridItemModel> getSourcesDocsTree(String sessionID, PubTreeGridItemModel model) throws GWTException
    {
        List<PubTreeGridItemModel> result = new ArrayList<PubTreeGridItemModel>();
        try
        {
            // The "0" entry is passed to getOnlyPublicationList as an ID to leave out of the list.
            List<String> without = new ArrayList<String>();
            without.add("0");
            result = getOnlyPublicationList(sessionID, model, without, false);

            // Without a model, only the publication list is returned (sorted).
            if(model != null)
            {
                PucDocument[] docs = pubPlannerFacade.getPucDocuments(sessionID, model.getId());
                if(docs != null && docs.length > 0)
                {
                    PucDocument doc;
                    int index = 0;

                    // This requires a normal "PriintSuite" session before any document is
                    // converted.
                    SessionInfo session = SessionInfo.requireNormalSession(sessionID,"PriintSuite");
                    String personID = getPersonID(sessionID, session);

                    // When the session has no "connector" property, "comet" is used.
                    String connector = session.getSessionProperty("connector");
                    if(connector == null)
                        connector = "comet";

                    // This one map is shared by every document converted in this call.
                    Map<String, WfmStatus> statusHM = new HashMap<String, WfmStatus>();

                    for (; index < docs.length; index++)
                    {
                        doc = docs[index];
                        if(doc != null)
                        {
                            PubTreeGridItemModel docModel = convertPucDocumentToPubTreeGridItemModel(sessionID, doc, statusHM, connector, personID);
                            // A document is listed only when it exists and its conversion recorded
                            // no exception.
                            if(docModel != null && docModel.getExist() && !docModel.hasException())
                                result.add(docModel);
                        }
                    }
                }
            }

            Collections.sort(result, new Comparator<PubTreeGridItemModel>(){
                @Override
                public int compare(final PubTreeGridItemModel o1, final PubTreeGridItemModel o2) {
                    // Every item's sort value must be a decimal integer string. A null or
                    // non-numeric value throws NumberFormatException, which neither catch handles.
                    // Collections.sort is stable, so items with equal sort values keep their
                    // order, with publications ahead of documents.
                    return Integer.compare(Integer.parseInt(o1.getSort()), Integer.parseInt(o2.getSort()));
                }
            });

            return result;
        }
        catch(GWTException gwtE)
        {
            // GWTExceptions from the helpers are passed on unchanged, not wrapped again.
            throw gwtE;
        }
        catch (ServerException e)
        {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }
    }

    @Override
    public List<MassErrorModel> setParamValueOfDocuments(String sessionID, List<String> documentIds, String paramId, String paramValue1, String paramValue2, String paramValue3, boolean changeValue1, boolean changeValue2, boolean changeValue3, String entityID, String recordStringID, String entityModel) throws GWTException
    {
        List<MassErrorModel> result = new ArrayList<MassErrorModel>();
        try
        {
            // Null values are sent as empty strings. The changeValue flags travel with them to the
            // facade.
            List<ChangeStatus> res = pubPlannerFacade.setParamValueOfDocuments(sessionID, documentIds, paramId, 
                    null != paramValue1?paramValue1:"", null != paramValue2?paramValue2:"", null != paramValue3?paramValue3:""
                    , changeValue1, changeValue2, changeValue3, entityID, recordStringID, entityModel);
            if(res != null && !res.isEmpty())
            {
                PubTreeGridItemModel m;
                SessionInfo session = SessionInfo.requireNormalSession(sessionID,"PriintSuite");
                String personID = getPersonID(sessionID, session);

                String connector = session.getSessionProperty("connector");
                if(connector == null)
                    connector = "comet";

                Map<String, WfmStatus> statusHM = new HashMap<String, WfmStatus>();
                // Each ChangeStatus the facade returns becomes one MassErrorModel carrying its
                // document and description. An empty or null answer gives an empty list.
                for (ChangeStatus stat : res)
                {
                    m = convertPucDocumentToPubTreeGridItemModel(sessionID, stat.getDocument(),statusHM, connector, personID);
                    MassErrorModel errorModel = new MassErrorModel(m);
                    errorModel.setExceptionMessage(stat.getDescription());
                    result.add(errorModel);
                }
            }

            return result;
        }
        catch (Exception e)
        {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    @Override
    public List<MassErrorModel> setSourceDocumentOfDocuments(String sessionID, List<String> documentIds, String sourceDocumentId) throws GWTException {
        List<MassErrorModel> result = new ArrayList<MassErrorModel>();
        try
        {
            List<ChangeStatus> res = pubPlannerFacade.setSourceDocumentOfDocuments(sessionID, documentIds, sourceDocumentId);
            if(res != null && !res.isEmpty())
            {
                PubTreeGridItemModel m;
                SessionInfo session = SessionInfo.requireNormalSession(sessionID,"PriintSuite");
                String personID = getPersonID(sessionID, session);

                String connector = session.getSessionProperty("connector");
                if(connector == null)
                    connector = "comet";

                Map<String, WfmStatus> statusHM = new HashMap<String, WfmStatus>();
                // Each ChangeStatus returned becomes one entry holding the converted document and
                // the status description.
                for (ChangeStatus stat : res)
                {
                    m = convertPucDocumentToPubTreeGridItemModel(sessionID, stat.getDocument(),statusHM, connector, personID);
                    MassErrorModel errorModel = new MassErrorModel(m);
                    errorModel.setExceptionMessage(stat.getDescription());
                    result.add(errorModel);
                }
            }

            return result;
        }
        catch (Exception e)
        {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }


	/**
	 * Set master document of a lot of documents
	 * The list of Model items can have a string for exception means: it there is a problem with it. so user can just remove this item from the list and retry
	 */
	@Override
	public List<MassErrorModel> setMasterDocumentOfDocuments(String sessionID, List<String> documentIds,
			String mastedDocumentId) throws GWTException {
		List<MassErrorModel> result = new ArrayList<MassErrorModel>();
		try {
			List<ChangeStatus> res = this.pubPlannerFacade.setMasterDocumentOfDocuments(sessionID, documentIds,
					mastedDocumentId);
			if (null != res && !res.isEmpty()) {
				// Session, person and connector are resolved only when there are status entries to
				// convert. A null or empty list gives an empty result.
				SessionInfo session = SessionInfo.requireNormalSession(sessionID, "PriintSuite");
				String personID = getPersonID(sessionID, session);
				String connector = session.getSessionProperty("connector");
				if (null == connector) {
					// Sessions without a "connector" property fall back to "comet".
					connector = "comet";
				}
				// One status map is shared by all conversions in this call.
				Map<String, WfmStatus> statusHM = new HashMap<String, WfmStatus>();
				for (ChangeStatus stat : res) {
					PubTreeGridItemModel m = convertPucDocumentToPubTreeGridItemModel(sessionID, stat.getDocument(), statusHM, connector, personID);
					// Each status entry becomes one row, with its description as the message shown
					// for that document.
					MassErrorModel errorModel = new MassErrorModel(m);
					errorModel.setExceptionMessage(stat.getDescription());
					result.add(errorModel);
				}
			}
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public List<DocumentModel> getMasterDocumentsForPublications(String sessionID, List<String> pubIDs, String lang) throws GWTException {
		List<DocumentModel> result = new ArrayList<DocumentModel>();
		try {
			if (null != pubIDs && !pubIDs.isEmpty()) {
				Map<String, String> masterHash = new HashMap<String, String>();
				for (String pubId : pubIDs) {
					List<DocumentModel> outerRes = getMasterDocumentByPublicationID(sessionID, pubId, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, lang);
					if (null != outerRes && !outerRes.isEmpty()) {
						for (DocumentModel masterModel : outerRes) {
							// The map serves as a set of ids. A master document shared by several
							// publications is listed once, as first found.
							if (!masterHash.containsKey(masterModel.getId())) {
								masterHash.put(masterModel.getId(), masterModel.getId());
								result.add(masterModel);
							}
						}
					}
				}
			}
			// finally sort the collected master documents by label
			Collections.sort(result, new Comparator<DocumentModel>() {
				@Override
				public int compare(DocumentModel o1, DocumentModel o2) {
					return o1.getLabel().compareToIgnoreCase(o2.getLabel());
				}

			});
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public Boolean deletePucFindandreplaceValues(String sessionID, List<PucFindAndReplaceValueModel> ids, Integer findAndReplaceID) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			if (null != ids && !ids.isEmpty()) {
				for (PucFindAndReplaceValueModel m : ids) {
					// Each value is deleted by its own id, and only the last call's return value
					// is kept as the result.
					result = this.pubPlannerFacade.deletePucFindandreplaceValues(sessionID, m.getId(), "", "", "", "", 0, "", "", "", "");
				}
			} else {
				// With no ids given, the deletion is made by findAndReplaceID instead.
				result = this.pubPlannerFacade.deletePucFindandreplaceValues(sessionID, 0, "", "", "", "", findAndReplaceID, "", "", "", "");
			}
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public String getDocumentName(String sessionID, String pluginMappedName, Map<String, Object> params) throws GWTException {
		String result = "";
		try {
			result = this.pubPlannerFacade.getDocumentName(sessionID, pluginMappedName, params);
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public List<String> getDocumentNames(String sessionID, String pluginMappedName, Map<String, Object> params) throws GWTException {
		List<String> result = new ArrayList<String>();
		try {
			result = this.pubPlannerFacade.getDocumentNames(sessionID, pluginMappedName, params);
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public Boolean multiDupicateDocument2(String sessionID, String newParentID, String masterDocumentID,
			List<String> namesOfDocuments, boolean saveInFileSystem, Map<String, Object> parameters, String masterPage) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {

			// The key is spelled "workflowProcesID" and must match the key the client puts into
			// parameters.
			String wfProcessID = (String) parameters.get("workflowProcesID");
			// Null, empty or "0" means no workflow process. Otherwise the process must have a
			// first task with at least one mail recipient before any document is duplicated, and
			// either failure stops the call with code 2.
			if (!(null == wfProcessID || "".equals(wfProcessID) || "0".equals(wfProcessID))) {
				WorkflowModel todoModel = getFirstTodosByProcess(sessionID, wfProcessID);
				if (null == todoModel) {
					throw GWTExceptionAdapter.createGWTException(2, "PublicationService", "Can not create document because workflow process has no first task definition");
				}
				String todoID = todoModel.getId();
				List<PersonModel> storePersonList = getMailRecipientsForToDo(sessionID, todoID);
				if (storePersonList.isEmpty()) {
					throw GWTExceptionAdapter.createGWTException(2, "PublicationService", "Can not create document because workflow person list is empty");
				}
				this.pubPlannerFacade.multiDupicateDocument2(sessionID, newParentID, masterDocumentID,
						namesOfDocuments, saveInFileSystem, parameters, masterPage);
			} else {
				this.pubPlannerFacade.multiDupicateDocument2(sessionID, newParentID, masterDocumentID,
						namesOfDocuments, saveInFileSystem, parameters, masterPage);
			}
			// Always TRUE when no exception is thrown; the facade call's own return is not used.
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public Boolean cloneDocuments(String sessionID, String pluginMappedName, Map<String, Object> params) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			result = this.pubPlannerFacade.cloneDocuments(sessionID, pluginMappedName, params);
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public Boolean clonePublications(String sessionID, String pluginMappedName, Map<String, Object> params) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			result = this.pubPlannerFacade.clonePublications(sessionID, pluginMappedName, params);
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public String execPluginMethod(String sessionID, String pluginMappedName, String methodName,
			Map<String, Object> params) throws GWTException {
		Object result = null;
		try {
			result = this.pubPlannerFacade.execPluginMethod(sessionID, pluginMappedName, methodName, params);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		// A null plugin result reaches the client as an empty string, and anything else as its
		// toString().
		return (null != result) ? result.toString() : "";
	}



	// start DuplicateService

	@Override
	public PreDuplicateDocumentModel duplicateDocumentPreCheck(String sessionID, String pluginMappedName,
			Map<String, Object> parameters) throws GWTException {
		PreDuplicateDocumentModel result = null;
		try {
			DuplicateResult res = this.pubPlannerFacade.duplicateDocumentPreCheck(sessionID, pluginMappedName,
					parameters);
			// A null check result is passed on as null, not as an empty model.
			if (null != res) {
				result = new PreDuplicateDocumentModel();
				result.setType(res.getType());
				result.setTitle(res.getTitle());
				result.setMessage(res.getMessage());
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}


	// End DuplicateService



	@Override
	public Boolean delParamPreCheck(String sessionID, List<Integer> paramIDs) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			if (null != paramIDs && !paramIDs.isEmpty()) {
				// The loop stops at the first parameter still used by a publication or a document,
				// so the answer is FALSE as soon as one is found. A null or empty list yields
				// TRUE.
				for (int index = 0; (index < paramIDs.size()) && result; index++) {
					Integer paramID = paramIDs.get(index);
					PucPublicationParam[] paramPubs = this.pubPlannerFacade.getPucPublicationParam(sessionID, -1,
							paramID, "", "", "", 0, "", "", "", "", 0, "", "", "", "");
					if (null != paramPubs && paramPubs.length > 0) {
						// the param is still acitve in some publications
						result = Boolean.FALSE;
					} else {
						PucDocumentParam[] paramDocs = this.pubPlannerFacade.getPucDocumentParam(sessionID, -1, paramID,
								"", "", "", 0, "", "", "", "", 0, "", "", "", "");
						if (null != paramDocs && paramDocs.length > 0) {
							// the param is still active in some documents
							result = Boolean.FALSE;
						}
					}
				}
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	/**
	 * Unlike the other methods, a ServerException here does not reach the client. The models
	 * collected up to that point are returned instead, possibly an empty list.
	 */
	@Override
	public List<BusinessRuleResultModel> getBusinessRulesResults(String sessionID, List<Integer> rulesIds,
			String documentId, int spreadIndex, boolean showValid, boolean showWarnings) throws GWTException {

		List<BusinessRuleResultModel> businessRuleResultModels = new ArrayList<BusinessRuleResultModel>();
		try {
			AMFBusinessRulesResults result = null;
			// A spreadIndex of -1 asks for the results of the whole document; any other value
			// restricts them to that spread.
			if (-1 != spreadIndex) {
				result = this.pubPlannerFacade.getBusinessRulesResultsForSpread(sessionID, rulesIds, documentId, spreadIndex);
			} else {
				result = this.pubPlannerFacade.getBusinessRulesResults(sessionID, rulesIds, documentId);
			}
			if (null != result) {
				List<BusinessRuleResult> businessRuleResults = result.getBusinessRulesResults();
				for (BusinessRuleResult brr : businessRuleResults) {
					BusinessRuleResultModel businessRuleResultModel = new BusinessRuleResultModel();
					// Shifts the spread id up by one before it goes to the client, so a spread
					// reported as 0 is shown as 1.
					businessRuleResultModel.setSpreadID(brr.getSpreadID().intValue()+1);
					businessRuleResultModel.setRuleName(brr.getRule().getName());
					businessRuleResultModel.setDescription(brr.getDescription());
					businessRuleResultModel.setStatus(brr.getStatus().toString());

					// Errors are always returned. Warnings are returned only when showWarnings is
					// set, OK results only when showValid is set, and any other status is dropped.
					if ("ERROR".equals(businessRuleResultModel.getStatus())) {
						businessRuleResultModels.add(businessRuleResultModel);
					} else if ("WARNING".equals(businessRuleResultModel.getStatus()) && showWarnings) {
						businessRuleResultModels.add(businessRuleResultModel);
					} else if ("OK".equals(businessRuleResultModel.getStatus()) && showValid) {
						businessRuleResultModels.add(businessRuleResultModel);
					}
				}
			}
		} catch (ServerException e) {
			e.printStackTrace();
		}
		return businessRuleResultModels;
	}



	@Override
	public List<MassErrorModel> setWorkflowProcessForDocuments(String sessionID, List<String> documentIds,
			String processID, String url) throws GWTException {
		List<MassErrorModel> result = new ArrayList<MassErrorModel>();
		try {
			List<ChangeStatus> res = this.pubPlannerFacade.setWorkflowProcessForDocuments(sessionID, documentIds,
					processID, url);
			if (null != res && !res.isEmpty()) {
				SessionInfo session = SessionInfo.requireNormalSession(sessionID, "PriintSuite");
				String personID = getPersonID(sessionID, session);
				String connector = session.getSessionProperty("connector");
				if (null == connector) {
					connector = "comet";
				}
				Map<String, WfmStatus> statusHM = new HashMap<String, WfmStatus>();
				for (ChangeStatus stat : res) {
					PubTreeGridItemModel m = convertPucDocumentToPubTreeGridItemModel(sessionID, stat.getDocument(), statusHM, connector, personID);
					MassErrorModel errorModel = new MassErrorModel(m);
					errorModel.setExceptionMessage(stat.getDescription());
					result.add(errorModel);
				}
			}
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	/**
	 * Calls the facade's setWorkflowProcessForDocument for a single document, with an empty url.
	 */
	public String setWorkflowStepForDocument(String sessionID, String documentID, String processID) throws GWTException {
		try {
			ChangeStatus res = this.pubPlannerFacade.setWorkflowProcessForDocument(sessionID, documentID, processID, "");
			// A missing status or a missing description becomes "".
			if (null == res || null == res.getDescription()) {
				return "";
			}
			return res.getDescription();
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}

	}



	@Override
	public String setWorkflowProcessForPublication(String sessionID, String publicationID, String processID)
			throws GWTException {
		try {
			ChangeStatus res = this.pubPlannerFacade.setWorkflowProcessForPublication(sessionID, publicationID, processID);
			if (null == res || null == res.getDescription()) {
				return "";
			}
			return res.getDescription();
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}

	}



	@Override
	public List<MassErrorModel> setWorkflowStepForDocuments(String sessionID, List<String> documentIds,
			String stepsNameOrId, String url, boolean searchById) throws GWTException {
		List<MassErrorModel> result = new ArrayList<MassErrorModel>();
		try {
			List<ChangeStatus> res = this.pubPlannerFacade.setWorkflowStepForDocuments(sessionID, documentIds,
					stepsNameOrId, url, searchById);
			if (null != res && !res.isEmpty()) {
				SessionInfo session = SessionInfo.requireNormalSession(sessionID, "PriintSuite");
				String personID = getPersonID(sessionID, session);
				String connector = session.getSessionProperty("connector");
				if (null == connector) {
					connector = "comet";
				}
				Map<String, WfmStatus> statusHM = new HashMap<String, WfmStatus>();
				for (ChangeStatus stat : res) {
					PubTreeGridItemModel m = convertPucDocumentToPubTreeGridItemModel(sessionID, stat.getDocument(), statusHM, connector, personID);
					MassErrorModel errorModel = new MassErrorModel(m);
					errorModel.setExceptionMessage(stat.getDescription());
					result.add(errorModel);
				}
			}
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public List<MasterPageXDocumentModel> getMasterPageForDocument(String sessionID, String documentID)
			throws GWTException {
		List<MasterPageXDocumentModel> result = new ArrayList<MasterPageXDocumentModel>();
		try {
			String paramMasterPagename = this.pubPlannerFacade.getParameterMasterpageName(sessionID);

			if (null != paramMasterPagename && !"".equals(paramMasterPagename)) {
				PucParam[] params = this.pubPlannerFacade.getPucParam(sessionID, 0, "", "", paramMasterPagename, 0, 0,
						0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", 0);

				if (null != params && params.length > 0) {
					// Only the first matching parameter is looked at.
					PucParam param = params[0];
					if (null != param) {
						// Type 2 is handled as a dropdown parameter whose values are the choices.
						// Every other case reads the document's masterpagexdocument rows instead.
						if (2 == param.getType()) {
							// this is a drop down prameter
							PucParamDropdownValue[] ddValues = this.pubPlannerFacade.getPucParamDropDownValue(sessionID,
									0, "", "", "", param.getPucparamdropdownID(), 0, "", "", "", "");
							if (null != ddValues && ddValues.length > 0) {
								for (int index = 0; index < ddValues.length; index++) {
									PucParamDropdownValue ddValue = ddValues[index];
									if (null != ddValue) {
										MasterPageXDocumentModel m = new MasterPageXDocumentModel();
										m.setID(ddValue.getId());
										m.setDocumentID(documentID);
										// real masterpage (b- number) and
										// masterpage name (from dropdown
										// value) differ
										m.setMasterPage(ddValue.getIValue());
										// The id of the dropdown value as a string, so an id of 17
										// becomes "17".
										m.setRealMasterPage(ddValue.getId() + "");
										result.add(m);

									}
								}
							}

						} else {
							// this is not a drop down paramerter
							// so take values from masterpagexdocument table
							result.addAll(getMasterPageParamCombo(sessionID, documentID));
						}
					} else {
						// param is null
						result.addAll(getMasterPageParamCombo(sessionID, documentID));
					}
				} else {
					// params are null
					result.addAll(getMasterPageParamCombo(sessionID, documentID));
				}
			} else {
				// paramname is null
				result.addAll(getMasterPageParamCombo(sessionID, documentID));
			}
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	/**
	 * Builds one model per non-null masterpagexdocument row of the document; a null or empty
	 * result gives an empty list.
	 */
	private List<MasterPageXDocumentModel> getMasterPageParamCombo(String sessionID, String documentID) throws Exception {
		List<MasterPageXDocumentModel> result = new ArrayList<MasterPageXDocumentModel>();
		List<MasterPageXDocument> res = this.pubPlannerFacade.getMasterPageXDocument(sessionID, -1, documentID, "");
		if (null != res && !res.isEmpty()) {
			for (MasterPageXDocument x : res) {
				if (null != x) {
					MasterPageXDocumentModel m = new MasterPageXDocumentModel();
					m.setID(x.getId());
					m.setDocumentID(x.getDocumentId());
					m.setMasterPage(x.getMasterPage());
					// Here the shown and the real masterpage are the same value.
					m.setRealMasterPage(x.getMasterPage());
					result.add(m);
				}
			}
		}
		return result;
	}



	@Override
	public List<PublicationSimpleModel> getPublictionsByPublication(String sessionID, String publicationID,
			String emptyText, String pathPrefix, List<String> ids) throws GWTException {
		List<PublicationSimpleModel> models = new ArrayList<PublicationSimpleModel>();

		String personID = "";
		List<String> teamIdsList = new ArrayList<String>();
		try {
			// Person and teams are resolved first, in their own try, so the rights check below can
			// use them; a failure here ends the call.
			SessionInfo session = this.pubPlannerFacade.getSessionInfo(sessionID);

			personID = getPersonIdByLogin(sessionID, session.getLogin());
			teamIdsList = getTeamListByPerson(sessionID, personID);

		} catch (ServerException ex) {

			LOGGER.error("Error:" + ex.getMessage(), ex);
			throw GWTExceptionAdapter.createGWTException(ex);
		}

		try {
			SessionInfo session = this.pubPlannerFacade.getSessionInfo(sessionID);
			PucPublication[] pubs = this.pubPlannerFacade.getPucPublications(sessionID, publicationID);
			if (null != pubs && pubs.length > 0) {
				List<PucPublication> pubsList = new ArrayList<PucPublication>();
				for (int i = 0; i < pubs.length; i++) {
					pubsList.add(pubs[i]);
				}
				// now sort
				Collections.sort(pubsList, new Comparator<PucPublication>() {

					@Override
					public int compare(PucPublication o1, PucPublication o2) {
						// Ascending by the sort field.
						return Integer.compare(o1.getSort(), o2.getSort());
					}
				});
				String connector = session.getSessionProperty("connector");
				if (null == connector) {
					connector = "comet";
				}
				for (PucPublication pub : pubsList) {
					// Publications that fail the rights check for the person or the teams are left
					// out.
					if (null != pub && checkRigths(sessionID, personID, teamIdsList, connector, pub.getId())) {
						PublicationSimpleModel simpModel = new PublicationSimpleModel();
						simpModel.setName(pub.getLabel());
						// For example, prefix "Root" and label "Spring" give "Root/Spring".
						simpModel.setPath(pathPrefix + "/" + pub.getLabel());
						if (null != ids && !ids.isEmpty()) {
							for (String someID : ids) {
								simpModel.addID(someID);
							}
						}
						// The caller's ids are added in order, followed by publicationID.
						simpModel.addID(publicationID);
						simpModel.setID(pub.getId());
						models.add(simpModel);
					}
				}
			}

		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		// The placeholder is inserted at index 0 after sorting and the rights filter, and carries
		// a name only, with no id or path.
		if (null != emptyText && !"".equals(emptyText)) {
			PublicationSimpleModel localModel = new PublicationSimpleModel();
			localModel.setName(emptyText);
			models.add(0, localModel);
		}
		return models;
	}

	
	@Override
	public Boolean changePhysicaldocspresentationPreCheck(final String sessionID) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			PucDocument[] docs = pubPlannerFacade.getPucDocuments(sessionID, "", "", "");
			if (null != docs && docs.length > 0) {
				for (int index = 0; index < docs.length; index++) {
					PucDocument doc = docs[index];
					if (null != doc) {
						DocumentStatus docStatus = null;
						try {
							docStatus = pubPlannerFacade.getDetailedDocumentStatus(sessionID, doc.getId(),
									false);
						} catch (Exception e) {
							LOGGER.error("Error:" + e.getMessage(), e);
						}
						if (docStatus != null) {
							if ((docStatus.isOpenedRemote()) || (docStatus.isOpenedOnServer()) || (docStatus.isOpenedBySession(sessionID))) {
								result = false;
								break;
							}
						} else {
							LOGGER.info("docStatus does not exist!!!");
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		return result;
	}

	@Override
	public String resortSubtree(final String sessionID, final String[][] neededItemsOfStore, 
			                                            final Integer quantumOfSubtreeContent, final String idFromNode) throws GWTException {
		String result = "";
		try {
			result = pubPlannerFacade.resortSubtree(sessionID, neededItemsOfStore, quantumOfSubtreeContent, idFromNode);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		return result;
	}

	
	@Override
	public Integer getQuantumOfSubtreeContent(final String sessionID, final String idFromNode) throws GWTException {
		Integer result = 0;
		try {
			result = pubPlannerFacade.getQuantumOfSubtreeContent(sessionID, idFromNode);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		return result;
	}

	@Override
	public Boolean updateParamForDocument(final String sessionID, final List<String> documentIDs) throws GWTException {
		 Boolean result = Boolean.TRUE;
		    try {
		    	pubPlannerFacade.updateParamForDocument(sessionID, documentIDs);
			} catch (ServerException e) {
				LOGGER.error("Error:" + e.getMessage(), e);
				throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
			}
		    return result;
	}

	
	private List<PubTreeGridItemModel> getDocumentsForPublication(final String sessionID, final PubTreeGridItemModel publicationModel,
			                                                                                   boolean recursive) throws GWTException, ServerException {
		List<PubTreeGridItemModel> documentList = new ArrayList<>();
		List<PubTreeGridItemModel> list = getPublicationList(sessionID, publicationModel,
				Boolean.FALSE, 0, "", "", "", "", "", Boolean.FALSE, new HashSet<String>());	
		if (null != list) {
			for (PubTreeGridItemModel model : list) {
				if (null != model) {
					if ("publication".equals(model.getNodeType())) {
						if (recursive) {
							documentList.addAll(getDocumentsForPublication(sessionID, model, recursive));
							continue;
						}
					} else {
						if ("document".equals(model.getNodeType())) {
							documentList.add(model);
						}
					}
				}
			}
		}
		return documentList;
	}
	
	@Override
	public Boolean execDownload(final String sessionID, final Map<String, Object> params, final String methodName,
			                                            final String jndiName, final List<PubTreeGridItemModel> models,
			                                                                     final Boolean recursive,
			                                                                                     final String fileName) throws GWTException {
		Boolean result = Boolean.TRUE;
		List<String> documentList = new ArrayList<>();
		Map<String, String> docMaps = new HashMap<>();
		List<String> selDocspathes = new ArrayList<>();
		List<String> selectionAllPathes = new ArrayList<>();
		List<String> publicationIds = new ArrayList<>();
		String publicationId = null;
		try {
			if (null != models) {
				for (PubTreeGridItemModel model : models) {
					if (null != model) {
						if ("publication".equals(model.getNodeType())) {
							publicationIds.add(model.getId());
							selectionAllPathes.add(pubPlannerFacade.getPublicationPath(sessionID, model.getId()));
							List<PubTreeGridItemModel> docsList = getDocumentsForPublication(sessionID, model, recursive);
							if (null != docsList) {
								for (PubTreeGridItemModel doc : docsList) {
									if (!docMaps.containsKey(doc.getId())) {
										docMaps.put(doc.getId(), pubPlannerFacade.getPublicationPath(sessionID,
												doc.getPublicationId()) + doc.getVisibleLabel());
										documentList.add(doc.getId());
									}
								}
							}
						} else if ("document".equals(model.getNodeType())) {
							String docPath = pubPlannerFacade.getPublicationPath(sessionID, model.getPublicationId())+ model.getVisibleLabel();
							selectionAllPathes.add(docPath);
							if (!docMaps.containsKey(model.getId())) {	
								docMaps.put(model.getId(), docPath);
								documentList.add(model.getId());
							}
						}
					}
				}
			}
			if (!publicationIds.isEmpty()) {
			   publicationId = publicationIds.get(0);
			}
			if ((!params.containsKey("<DOCUMENT_ID>")) || (params.get("<DOCUMENT_ID>") == null)
						|| (((String) params.get("<DOCUMENT_ID>")).isEmpty())) {
				params.put("<DOCUMENT_ID>", publicationId);
			}
			if (!params.containsKey("<PUBLICATIONS>")) {
				params.put("<PUBLICATIONS>", publicationIds);
			}
			if (!documentList.isEmpty()) {
				for (String docID : documentList) {
					selDocspathes.add(docMaps.get(docID));
				}
				params.put("<DOCUMENTS>", documentList);
				pubPlannerFacade.execDownload(sessionID, params, documentList, jndiName, methodName, selectionAllPathes, selDocspathes, fileName);
			} else {
				result = Boolean.FALSE;
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		} catch (GWTException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw e;
		}
		return result;
	}

	@Override
	public List<DownloadModel> getMyDownloads(final String sessionID, final String userName) throws GWTException {
		List<DownloadModel> result = new ArrayList<>();
		try {
			String tmpPath = pubPlannerFacade.getTmpPath(sessionID);
			if ((null != tmpPath) && (!"".equals(tmpPath))) {
				File downloadsBase = new File(tmpPath + File.separator+ "downloads");
				tmpPath = tmpPath + File.separator+ "downloads" + File.separator+ userName;	
				File downloadDir = new File(tmpPath);
				if (isWithinDirectory(downloadsBase, downloadDir) && (downloadDir.exists()) && (downloadDir.isDirectory())) {
					File[] files = downloadDir.listFiles();
					if ((null != files) && (files.length > 0)) {
						for (int index = 0; index < files.length; index++) {
							File infFile = files[index];
							if (null != infFile) {
								if ((infFile.exists()) && (infFile.isFile()) &&
										(infFile.getName().toLowerCase().endsWith(".inf"))) {
									try (InputStream in = new FileInputStream(infFile)) {
										DownloadModel model = new DownloadModel();
							            JAXBContext jaxbContext = JAXBContext.newInstance(SelectionInfo.class);
							            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();	
						                SelectionInfo selInfo = (SelectionInfo) jaxbUnmarshaller.unmarshal(in);		
						                if (null != selInfo) {
											model.setUUID(infFile.getName().substring(0, infFile.getName().length()-4));
											model.setName(infFile.getName());
											model.setJobName(selInfo.getName());
											model.setSelectionList(selInfo.getSelection());
											model.setDocuments(selInfo.getDocuments());
											model.setStatus(selInfo.getStatus());
											model.setErrorDescription(selInfo.getErrorDescription());
											model.setCreatedOn(selInfo.getJobStartDate());
											model.setStartDate(selInfo.getJobStartDate());
											model.setEndDate(selInfo.getJobEndDate());
										}
											String zip = infFile.getPath().substring(0, infFile.getPath().length()-4) + ".zip";
											File f = new File(zip);
											if ((model.getStatus() == null) || (model.getStatus().equals(""))) { 
												model.setStatus("OK");
											}
											if ((null != f) && (f.exists()) && (f.isFile()) &&
												(f.getName().toLowerCase().endsWith(".zip"))) {	
												model.setUUID(f.getName().substring(0, f.getName().length()-4));
												model.setName(f.getName());
												model.setCreatedOn(CASUtils.getFormattedYMDHMSDate(CASUtils.getRAWDate(new Date(f.lastModified())),true));
												model.setCreatedOnRaw(f.lastModified());
												if ((null == model.getStartDate()) || (model.getStartDate().equals(""))) {
													model.setStartDate(model.getCreatedOn());
												}
												if ((null == model.getEnDate()) || (model.getEnDate().equals(""))) {
													model.setEndDate(model.getCreatedOn());
												}
												String size = ((f.length() > 1024) ? ((f.length() / 1024) + " [kB]") : (f.length() + " [B]"));
												model.setSize(size);
											} else {
												if (model.getStatus().equals("OK")) {
													model.setStatus("FILE NOT EXIST");
												}
											}
											result.add(model);
									} catch (JAXBException e) {
										LOGGER.info("JAXB Exception" + e.getMessage(), e);
									} catch (FileNotFoundException e) {
										LOGGER.info("File not found " + e.getMessage(), e);
									} catch (IOException e) {
										LOGGER.info("Error:" + e.getMessage(), e);
									}
								}
							}
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		Collections.sort(result, new Comparator<DownloadModel>() {
			@Override
			public int compare(DownloadModel o1, DownloadModel o2) {
				return Long.compare(o2.getCreatedOnRaw(), o1.getCreatedOnRaw());
			}
		});
		return result;
	}


	@Override
	public List<DownloadModel> getMyOwnDownloadJobs(final String sessionID, final String userName) throws GWTException {
		List<DownloadModel> result = new ArrayList<>();
		try {
			ServerJobResult[] res = pubPlannerFacade.getOwnServerDownloadJobs(sessionID, userName);
			if ((null != res) && (res.length > 0)) {
				for (int index = 0; index < res.length; index++) {
					ServerJobResult sinRes = res[index];
					if (null != sinRes) {
						DownloadModel model = new DownloadModel();
						model.setName(sinRes.getUID() + ".zip");
						model.setCreatedOn(sinRes.getTimeShedule());
						model.setJobName(sinRes.getJndiName());
						model.setSelectionList(sinRes.getSelectionList());
						model.setDocuments(sinRes.getDocumentsList());
						result.add(model);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		return result;
	}
	
	@Override
	public Boolean deleteMyOwnDownloadJobs(final String sessionID, final String userName, 
			                                                                final List<DownloadModel> delList) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			String tmpPath = pubPlannerFacade.getTmpPath(sessionID);
			if ((null != tmpPath) && (!"".equals(tmpPath))) {
				File downloadsBase = new File(tmpPath + File.separator+ "downloads");
				tmpPath = tmpPath + File.separator+ "downloads" + File.separator+ userName;	
				File downloadDir = new File(tmpPath);
				if (isWithinDirectory(downloadsBase, downloadDir) && (downloadDir.exists()) && (downloadDir.isDirectory()) && 
						                                         (null != delList) && (!delList.isEmpty())) {
					for (DownloadModel m: delList) {
						File file = new File(tmpPath + File.separator+ m.getUUID() + ".zip");
						if (isWithinDirectory(downloadDir, file) && (file.exists()) && (!file.delete())) {
							LOGGER.error("Error:The attempt to delete the file failed (" + file.getAbsolutePath() + ")");
						}
						File fileInf = new File(tmpPath + File.separator+ m.getUUID() + ".inf");
						if (isWithinDirectory(downloadDir, fileInf) && (fileInf.exists()) && (!fileInf.delete())) {
							LOGGER.error("Error:The attempt to delete the file failed (" + fileInf.getAbsolutePath() + ")");
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);	
		}
		return result;
	}


	@Override
	public List<SimpleWorkflowModel> getWorkflowTree(final String sessionID, final String processID) throws GWTException {
		List<SimpleWorkflowModel> result = new ArrayList<>();
		try {
			if ((null != processID) && (!"".equals(processID))) {
				List<WfmTodo> statusList = pubPlannerFacade.getTodosByProcessId(sessionID, processID);
				if ((null != statusList) && (!statusList.isEmpty())) {	
					for (WfmTodo status: statusList) {
						WfmAction action = pubPlannerFacade.getFirstAction(sessionID, status.getId(), null);
						SimpleWorkflowModel model = new SimpleWorkflowModel();
						model.setName(status.getName());
						model.setId(action.getObjectStatus());
						model.setType(((status.getTodoType().intValue() == 1)?"server":"user"));
						model.setParenID(processID);
						model.setTodoID(status.getId());
						model.setActionID(action.getId());
						result.add(model);
					}
				}
			} else {
			   List<WfmProcess> processList = pubPlannerFacade.getAllProcessess(sessionID);
			   if ((null != processList) && (!processList.isEmpty())) {	
				   for (WfmProcess process: processList) {
						SimpleWorkflowModel model = new SimpleWorkflowModel();
						model.setName(process.getName());
						model.setId(process.getId());
						model.setType("process");
						model.setParenID("");
						result.add(model);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		return result;
	}

	
	@Override
	public List<SimpleModel> getParameterGroups(final String sessionID) throws GWTException {
		LOGGER.trace("getParameterGroups()");
		List<SimpleModel> result = new ArrayList<>();
		Set<String> names = new HashSet<>();
		try {
			PucParam[] params = pubPlannerFacade.getPucParam(sessionID, 0, "", "", "", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", -1);
		    if ((null != params) && (params.length > 0)) {
		    	for (int index = 0; index < params.length; index++) {
		    		PucParam param = params[index];
		    		if (!names.contains(param.getGroupname())) {
		    			names.add(param.getGroupname());
			    		SimpleModel res = new SimpleModel();
			    		res.setId(param.getGroupname());
			    		res.setName(param.getGroupname());
			    		result.add(res);
		    		}
		    	}
		    }
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		Collections.sort(result, new Comparator<SimpleModel>() {
			  @Override
			public int compare(SimpleModel o1, SimpleModel o2) {
				  return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
			  }
			});
		return result;
	}

	@Override
	public List<ParamModel> getParamtersByGroup(final String sessionID, final String groupName, 
			                                                         final Map<String, String> translationHash) throws GWTException {
		LOGGER.trace("getParamtersByGroup()");
		List<ParamModel> result = new ArrayList<>();
		try {
			PucParam[] params = pubPlannerFacade.getPucParam(sessionID, 0, "", groupName, "", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", -1);
		    if ((null != params) && (params.length > 0)) {
		    	for (int index = 0; index < params.length; index++) {
		    		PucParam param = params[index];
                    if (null != param) {
                    	ParamModel m = new ParamModel();
                    	WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, param.getCreatedby());
                    	WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID, param.getUpdatedby());
                    	m.setPersonCreatedBy((null != personCreatedBy)?personCreatedBy.getName():param.getCreatedby());
                    	m.setPersonUpatedBy((null != personUpdatedBy)?personUpdatedBy.getName():param.getUpdatedby());
		    			m.setID(param.getId());
		    			m.setName(param.getName());
		    			m.setType(param.getType());
		    			m.setWidth(param.getWidth());
		    			m.setHeight(param.getHeight());
		    			m.setHelptext(param.getHelptext());
		    			m.setGroupName(param.getGroupname());
		    			m.setIdentifier(param.getIdentifier());
		    			m.setDEFAULTcheckbox(param.getDefaultCheckbox());
		    			m.setDEFAULTTextValue(param.getDefaultTextValue());
		    			m.setDEFAULTTextValue2(param.getDefaultTextValue2());
		    			m.setDEFAULTTextValue3(param.getDefaultTextValue3());
		    			m.setMountofTextfields(param.getMountofTextfields());
		    			m.setPucparamDEFAULTddValueID(param.getPucparamDefaultDDValueID());
		    			m.setPucparamdropdownID(param.getPucparamdropdownID());
		    			m.setCreatedby(param.getCreatedby());
		    			m.setCreatedon(CASUtils.getFormattedYMDHMSDate(param.getCreatedon(),false));
		    			m.setUpdatedby(param.getUpdatedby());
		    			m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(param.getUpdatedon(),false));
		    			m.setIdentifier(param.getIdentifier());
		    			m.setTypename(((translationHash.get(param.getType()+"") != null)?translationHash.get(param.getType()+""):param.getType()+""));
		    			m.setDeleted(((param.getDeleted() > 0)?Boolean.TRUE:Boolean.FALSE));
		    			m.setSort((null != param.getSort())?param.getSort().intValue():0);
		    			result.add(m);
                    }
		    	}
		    }
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		Collections.sort(result, new Comparator<ParamModel>() {
			  @Override
			public int compare(ParamModel o1, ParamModel o2) {
				  return ((0 != Integer.compare(o1.getSort(), o2.getSort() )) ? Integer.compare(o1.getSort(), o2.getSort()) : o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase()));
			  }
			});
		return result;
	}
	
	@Override
	public Boolean setParamterSort(final String sessionID, final List<ParamModel> params) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			if ((null != params) && (!params.isEmpty())) {
				Map<Integer, Integer> sortInfo = new HashMap<>();
				int index = 0;
				for (ParamModel model: params) {
					if (null != model) {
						sortInfo.put(model.getID(), index);
					}
					++index;
				}
				result = pubPlannerFacade.updateParametersSort(sessionID, sortInfo);
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		return result;
	}

	private static boolean isWithinDirectory(final File baseDir, final File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			return false;
		}
	}

	private Comparator<ParamForPubModel> publicationParamComparator = new Comparator<ParamForPubModel>() {
		  @Override
		public int compare( ParamForPubModel o1, ParamForPubModel o2) {
			  return ((0 != Integer.compare(o1.getSort(), o2.getSort() )) ? Integer.compare(o1.getSort(), o2.getSort()) : o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase()));
		  }
		};

    @Override
    public List<DeletedParamModel> getDeletedParams(String sessionID, Map<String, String> translationHash) throws GWTException {
        LOGGER.trace("getDeletedParams()");
        List<DeletedParamModel> result = new ArrayList<DeletedParamModel>();
        try {
            PucParam[] params = pubPlannerFacade.getAllPucParam(sessionID);
            if (params != null && params.length > 0) {
                for (int index = 0; index < params.length; index++) {
                    PucParam param = params[index];
                    // Only non-null params whose deleted flag equals 1 are listed.
                    if (param != null && 1 == param.getDeleted()) {
                        WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, param.getCreatedby());
                        WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID, param.getUpdatedby());
                        DeletedParamModel m = new DeletedParamModel();
                        // When no person matches the login, the raw login is shown instead of a
                        // name.
                        m.setPersonCreatedBy(null != personCreatedBy ? personCreatedBy.getName() : param.getCreatedby());
                        m.setPersonUpatedBy(null != personUpdatedBy ? personUpdatedBy.getName() : param.getUpdatedby());
                        m.setID(param.getId());
                        m.setName(param.getName());
                        m.setType(param.getType());
                        m.setWidth(param.getWidth());
                        m.setHeight(param.getHeight());
                        m.setHelptext(param.getHelptext());
                        m.setGroupName(param.getGroupname());
                        m.setIdentifier(param.getIdentifier());
                        m.setDEFAULTcheckbox(param.getDefaultCheckbox());
                        m.setDEFAULTTextValue(param.getDefaultTextValue());
                        m.setDEFAULTTextValue2(param.getDefaultTextValue2());
                        m.setDEFAULTTextValue3(param.getDefaultTextValue3());
                        m.setMountofTextfields(param.getMountofTextfields());
                        m.setPucparamDEFAULTddValueID(param.getPucparamDefaultDDValueID());
                        m.setPucparamdropdownID(param.getPucparamdropdownID());
                        m.setCreatedby(param.getCreatedby());
                        m.setCreatedon(CASUtils.getFormattedYMDHMSDate(param.getCreatedon(), false));
                        m.setUpdatedby(param.getUpdatedby());
                        m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(param.getUpdatedon(), false));
                        m.setIdentifier(param.getIdentifier());
                        // The translation map is keyed by the numeric type as a string. Type 3
                        // looks up "3" and falls back to "3" itself when there is no entry.
                        m.setTypename(translationHash.get(param.getType() + "") != null ? translationHash.get(param.getType() + "") : param.getType() + "");
                        /* Needed for info in grid joinedDocCount and joinedPubCount      */
                        PucPublicationParam[] pubX = pubPlannerFacade.getPucPublicationParam(sessionID, 0, m.getID(), "", "", "", 0, "", "", "", "", 0, "", "", "", "");
                        // Counts are set only when at least one link row exists.
                        if (null != pubX && pubX.length > 0) {
                            m.setJoinedPubCount(pubX.length);
                        }
                        PucDocumentParam[] docX = pubPlannerFacade.getPucDocumentParam(sessionID, 0, m.getID(), "", "", "", 0, "", "", "", "", 0, "", "", "", "");
                        if (null != docX && docX.length > 0) {
                            m.setJoinedDocCount(docX.length);
                        }
                        result.add(m);
                    }
                }
            }
            return result;
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        } catch (Exception e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    @Override
    public Boolean permanentDeleteParams(String sessionID, List<DeletedParamModel> models) throws GWTException {

        Boolean result = Boolean.TRUE;

        try {
            if (null != models && !models.isEmpty()) {
                for (DeletedParamModel m : models) {
                    // The param's publication-type link rows are deleted first, and the param row
                    // itself is deleted after them.
                    pubPlannerFacade.deletePucPublicationtypexparam(sessionID, 0, "", m.getID(), 0, "", "", "", "");
                    // result is overwritten on each pass, so it reflects only the last model's
                    // deletion. A null or empty list returns TRUE without touching the facade.
                    result = pubPlannerFacade.deletePucParam(sessionID, m.getID(), "", "", "", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", 0);
                }
            }
            return result;
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        } catch (Exception e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    @Override
    public Boolean restoreDeletedParams(String sessionID, List<DeletedParamModel> models) throws GWTException {

        Boolean result = Boolean.TRUE;
        try {
            if (null != models && !models.isEmpty()) {
                for (DeletedParamModel m : models) {
                    // Each model is written back through insertUpdatePucParam with Boolean.FALSE.
                    // The call's return value is not read, so the method returns TRUE unless an
                    // exception is thrown.
                    pubPlannerFacade.insertUpdatePucParam(sessionID, m.getID(), m.getName(), m.getGroupName(), m.getIdentifier(), m.getType(),
                            m.getHeight(), m.getWidth(), m.getMountofTextfields(), m.getDEFAULTTextValue(), m.getDEFAULTTextValue2(), m.getDEFAULTTextValue3(),
                            m.getDEFAULTcheckbox(), m.getHelptext(), m.getPucparamdropdownID(), m.getPucparamDEFAULTddValueID(), Boolean.FALSE, m.getEntityID(), m.getEntityModel(), m.getRecordStringID());
                }
            }
            return result;
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        } catch (Exception e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    @Override
    public List<ExtSimplePubModel> getTreeForDeletedParams(String sessionID, List<DeletedParamModel> models) throws GWTException {

        List<ExtSimplePubModel> result = new ArrayList<ExtSimplePubModel>();
        try {
            if (null != models && !models.isEmpty()) {
                for (DeletedParamModel m : models) {
                    // Each publication linked to the param becomes a "publication" node. Document
                    // links follow as "document" nodes, so one param can produce many rows.
                    PucPublicationParam[] pubParams = pubPlannerFacade.getPucPublicationParam(sessionID, 0, m.getID(), "", "", "", 0, "", "", "", "", 0, "", "", "", "");
                    if (null != pubParams && pubParams.length > 0) {

                        for (int index = 0; index < pubParams.length; index++) {
                            PucPublicationParam pp = pubParams[index];
                            if (null != pp) {
                                ExtSimplePubModel model = new ExtSimplePubModel();
                                model.setId(pp.getPucPublication().getId());
                                model.setNodeType("publication");
                                model.setName(pp.getPucPublication().getLabel());
                                model.setParamName(m.getName());
                                model.setPubPath(pubPlannerFacade.getPublicationPath(sessionID, pp.getPucPublication().getId()));
                                result.add(model);
                            }
                        }
                    }
                    PucDocumentParam[] docParams = pubPlannerFacade.getPucDocumentParam(sessionID, 0, m.getID(), "", "", "", 0, "", "", "", "", 0, "", "", "", "");
                    if (null != docParams && docParams.length > 0) {
                        for (int index = 0; index < docParams.length; index++) {
                            PucDocumentParam dp = docParams[index];
                            if (null != dp) {
                                ExtSimplePubModel model = new ExtSimplePubModel();
                                model.setId(dp.getDocumentId().getId());
                                model.setNodeType("document");
                                // label2 is preferred when it is non-null and non-empty; otherwise
                                // label is used.
                                model.setName(dp.getDocumentId().getLabel2() != null && !dp.getDocumentId().getLabel2().equals("") ? dp.getDocumentId().getLabel2() : dp.getDocumentId().getLabel());
                                model.setParamName(m.getName());
                                // The path is that of the document's owning publication, not of
                                // the document.
                                model.setPubPath(pubPlannerFacade.getPublicationPath(sessionID, dp.getDocumentId().getPublicationId().getId()));
                                result.add(model);
                            }
                        }
                    }
                }
            }
            //  reduce to max items
            if (result.size() > 1000) {
                // Keeps the first 1000 rows and appends one marker row with id "-100" and an empty
                // node type. For example, 1250 rows become 1000 rows plus "+250 more", so the
                // client gets 1001 entries.
                List<ExtSimplePubModel> result2 = new ArrayList<ExtSimplePubModel>();
                for (int index = 0; index < 1000; index++) {
                    result2.add(result.get(index));
                }
                ExtSimplePubModel model = new ExtSimplePubModel();
                model.setId("-100");
                model.setNodeType("");
                model.setName("+" + (result.size() - 1000) + " more");
                model.setPubPath("");
                result2.add(model);
                return result2;
            }
            return result;
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        } catch (Exception e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    @Override
    public List<GuiParameterModel> execPluginMethodWithGUIResult(String sessionID, String pluginMappedName, String methodName, Map<String, Object> params, List<PublicationTreeSelectionModel> selection) throws GWTException {
        List<GuiParameterModel> result = new ArrayList<GuiParameterModel>();
        try {
            // Client selection models are converted to server objects, with the model's name
            // carried as the label. Null entries are dropped.
            List<PublicationTreeSelection> selectionList = new ArrayList<PublicationTreeSelection>();
            if (null != selection && !selection.isEmpty()) {
                for (PublicationTreeSelectionModel selModel : selection) {
                    if (null != selModel) {
                        PublicationTreeSelection selObj = new PublicationTreeSelection();
                        selObj.setId(selModel.getId());
                        selObj.setLabel(selModel.getName());
                        selObj.setType(selModel.getType());
                        selectionList.add(selObj);
                    }
                }
            }
            List<GuiParameter> res = pubPlannerFacade.execPluginMethodWithGUIResult(sessionID, pluginMappedName, methodName, params, selectionList);
            if (res != null && !res.isEmpty()) {
                for (GuiParameter guiParam : res) {
                    if (guiParam != null) {
                        GuiParameterModel model = convertGuiParameter2GuiModel(guiParam);
                        result.add(model);
                    }
                }
            }
            return result;
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    @Override
    public Integer getSpreadCount(String sessionID, String documentID) throws GWTException {
        // Returns 0 when the facade yields null or no spreads.
        Integer result = 0;
        try {
            PucSpread[] spreads = pubPlannerFacade.getPucSpreads(sessionID, "", documentID);
            if (spreads != null && spreads.length > 0) {
                result = spreads.length;
            }

            return result;
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    @Override
    public String getDocumentsSelection(String sessionID, List<PubTreeGridItemModel> selectionList, boolean recursive) throws GWTException {
        String result = "";
        try {
            // The set removes duplicate document IDs, such as a document selected directly and
            // also through its publication. Iteration order, and so the order in the string, is
            // not defined.
            Set<String> resList = new HashSet<String>();
            if (null != selectionList && !selectionList.isEmpty()) {
                for (PubTreeGridItemModel model : selectionList) {
                    if (model.getNodeType().equals("document")) {
                        resList.add(model.getId());
                    } else if (model.getNodeType().equals("publication")) {
                        resList.addAll(getDocumentSelection(sessionID, model.getId(), recursive));
                    } else if ("spread".equals(model.getNodeType())) {
                        // A spread contributes its parent ID rather than its own.
                        resList.add(model.getParentID());
                    }
                }
                if (null != resList && !resList.isEmpty()) {
                    // Joins the IDs with commas and no trailing comma, so {a, b, c} gives "a,b,c".
                    // A null or empty selection gives "".
                    int index = 0;
                    for (String s : resList) {
                        result += s;
                        if (index != (resList.size() - 1)) {
                            result += ",";
                        }
                        index++;
                    }
                }
            }
            return result;
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    /**
     * Depth-first: with recursive set, documents of sub-publications are added before the
     * publication's own documents. The list may hold duplicates, which the caller's set removes.
     */
    private List<String> getDocumentSelection(String sessionID, String publicationID, boolean recursive) throws ServerException {

        List<String> resList = new ArrayList<String>();
        /* get recursive all subpublications */
        if (recursive) {
            PucPublication[] pubs = pubPlannerFacade.getPucPublications(sessionID, publicationID);
            if (null != pubs && pubs.length > 0) {
                for (int index = 0; index < pubs.length; index++) {
                    PucPublication pub = pubs[index];
                    if (null != pub) {
                        resList.addAll(getDocumentSelection(sessionID, pub.getId(), recursive));
                    }
                }
            }
        }
        PucDocument[] docs = pubPlannerFacade.getPucDocuments(sessionID, publicationID);
        if (null != docs && docs.length > 0) {
            for (int index = 0; index < docs.length; index++) {
                PucDocument doc = docs[index];
                if (null != doc) {
                    resList.add(doc.getId());
                }
            }
        }

        return resList;
    }

    @Override
    public String sendEmail(String sessionId, String from, String to, String subject, String message) {
        String msg = "";
        try {
            // The from and to arguments are not used. The sender comes from getMailFrom and the
            // recipient is a fixed support address. An empty string means OK; any other status
            // becomes a short text.
            MailLocal.SentStatus status = pubPlannerFacade.mailIt(sessionId, pubPlannerFacade.getMailFrom(sessionId), "support@vendor.example", subject, message);

            switch (status) {
            case ERROR_AddressException:
                msg = "Address Exception";
                break;
            case ERROR_EmptyRecipient:
                msg = "Empty Recipient Exception";
                break;
            case ERROR_EmptySender:
                msg = "Empty Sender Exception";
                break;
            case ERROR_MessagingException:
                msg = "Messaging Exception";
                break;
            case ERROR_NamingException:
                msg = "Naming Exception";
                break;
            case ERROR_NoSuchProviderException:
                msg = "No Such Provider Exception";
                break;
            case ERROR_SendFailedException:
                msg = "Send Failed Exception";
                break;
            case ERROR_UnknownException:
                msg = "Unknown Exception";
                break;
            case OK:
                msg = "";
                break;
            default:
                msg = "";
                break;
            }
        } catch (ServerException e) {
            // A ServerException is returned as the message text instead of being thrown, so
            // callers must treat a non-empty result as failure.
            msg = e.getMessage();
            LOGGER.error("Error:" + e.getMessage(), e);
        }
        return msg;
    }

    @Override
    public String getOnDoubleClickOnDocument(String sessionID) throws GWTException {
        try {
            return pubPlannerFacade.getDoubleClickOnTheDocument(sessionID);
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    @Override
    public Map<String, String> getLockedNodes(String sessionID, List<String> nodeIds, boolean recursive) throws GWTException {
        Map<String, String> lockedElements = new HashMap<String, String>();
        for (String id : nodeIds) {
            // Only nodes for which preCheckTreeElement returns false are reported, keyed by node
            // id with the document label as value.
            boolean isNotLocked = preCheckTreeElement(sessionID, id, recursive);
            String label = "";
            if (!isNotLocked) {
                PucDocument[] pucDocument;
                try {
                    pucDocument = pubPlannerFacade.getPucDocuments(sessionID, id, "", "");
                    label = getPucDocumentLabel(pucDocument);
                } catch (ServerException e) {
                    LOGGER.error("Error:" + e.getMessage(), e);
                    // The first failing lookup aborts the whole call, and nodes collected so far
                    // are discarded.
                    throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
                }
                lockedElements.put(id, label);
            }
        }
        return lockedElements;
    }

    /**
     * Expects a non-null array with at least one element and reads only the first. label2 wins
     * unless it is null or empty.
     */
    private String getPucDocumentLabel(PucDocument[] pucDocument) {
        String labelDoc = "";
        /* check label2 */
        labelDoc = pucDocument[0].getLabel2();
        if (labelDoc == null || labelDoc.isEmpty()) {
            labelDoc = pucDocument[0].getLabel();
        }
        return labelDoc;
    }

    @Override
    public String getDocumentLabel(String sessionID, String documentID) throws GWTException {
        try {
            PucDocument document = pubPlannerFacade.getDocumentById(sessionID, documentID);
            if (null == document) {
                return "";
            } else {
                // label2 is returned unless it equals the empty string, so a null label2 is
                // returned as null.
                return !"".equals(document.getLabel2()) ? document.getLabel2() : document.getLabel();
            }
        } catch (ServerException e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    @Override
    public List<MassErrorModel> setWorkflowStepForDocumentsAdmin(String sessionID, List<String> documentIds, String todoId, boolean allowToChangeServerJob) throws GWTException {

        List<MassErrorModel> result = new ArrayList<MassErrorModel>();
        try {
            List<ChangeStatus> res = pubPlannerFacade.setWorkflowStepForDocumentsAdmin(sessionID, documentIds, todoId, allowToChangeServerJob);
            if (res != null && !res.isEmpty()) {
                // The session and person are resolved only when the facade returned at least one
                // status.
                SessionInfo session = SessionInfo.requireNormalSession(sessionID, "PriintSuite");
                String personID = getPersonID(sessionID, session);
                String connector = session.getSessionProperty("connector");
                // Sessions without a connector property are treated as "comet".
                if (connector == null) {
                    connector = "comet";
                }

                // The same map instance is handed to every conversion call in this loop.
                Map<String, WfmStatus> statusHM = new HashMap<String, WfmStatus>();
                for (ChangeStatus stat : res) {
                    PubTreeGridItemModel m = convertPucDocumentToPubTreeGridItemModel(sessionID, stat.getDocument(), statusHM, connector, personID);
                    MassErrorModel errorModel = new MassErrorModel(m);
                    errorModel.setExceptionMessage(stat.getDescription());
                    result.add(errorModel);
                }
            }
            return result;
        } catch (Exception e) {
            LOGGER.error("Error:" + e.getMessage(), e);
            throw new GWTException(1, "PublicationService", e.getMessage());
        }
    }

    @Override
    public List<PubTreeGridItemModel> moveTreeElements(String sessionID, String elementType, List<PubTreeGridItemModel> models, String newParentID) throws GWTException {
        List<PubTreeGridItemModel> result = new ArrayList<PubTreeGridItemModel>();
        try {
            if (null != models && !models.isEmpty()) {
                for (PubTreeGridItemModel model : models) {
                    // Only models that the facade reports as moved are returned. The others are
                    // silently left out.
                    if (pubPlannerFacade.moveTreeElement(sessionID, elementType, model.getId(), newParentID)) {
                        result.add(model);
                    }
                }
            }
            return result;
        } catch (ServerException e) {
            LOGGER.error("moveTreeElement: " + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
    }

    @Override
    public List<String> getParentPublicationList(String sessionID, String objectType, String objectId) throws GWTException {
        List<String> result = new ArrayList<String>();
        try {
            // A document is resolved to its publication through the first matching document, then
            // handled as a publication.
            if ("document".equalsIgnoreCase(objectType)) {
                PucDocument[] documents = pubPlannerFacade.getPucDocuments(sessionID, objectId, "", "");
                if (null != documents && documents.length > 0) {
                    /* get only first item */
                    result.addAll(getParentPublicationList(sessionID, "publication", documents[0].getPublicationId().getId()));
                }
            } else if (!"0".equals(objectId) && !"".equals(objectId)) {
                PucPublication[] pubs = pubPlannerFacade.getPucPublications(sessionID, objectId, "", "", "", "");
                if (null != pubs && pubs.length > 0) {
                    /* get only first publication */
                    PucPublication pub = pubs[0];
                    // The result runs from the given publication upward. A document in P3 under P2
                    // under P1 gives [P3, P2, P1].
                    if (null != pub && !"0".equals(pub.getId()) && !"".equals(pub.getId())) {
                        result.add(pub.getId());
                        // Recursion stops when the parent is null, "0" or "".
                        if (null != pub.getPublicationId() && !"0".equals(pub.getPublicationId().getId()) && !"".equals(pub.getPublicationId().getId())) {
                            result.addAll(getParentPublicationList(sessionID, "publication", pub.getPublicationId().getId()));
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
	public PubTreeGridItemModel getPubTreeGridItemModelForDocument(String sessionId, String documentId)
			throws GWTException {
		// Stays null when no document matches the id, or when the document's publication tree has
		// no entry with that id. Only the first returned document is used to pick the publication.
		PubTreeGridItemModel m = null;
		try {

			PucDocument[] documents = this.pubPlannerFacade.getPucDocuments(sessionId, documentId, "", "");

			if (null != documents && documents.length > 0) {
				ListResult[] list = this.pubPlannerFacade.getTree(sessionId, documents[0].getPublicationId().getId(),
						"publication", 1, "", "", false, 150, "", "", "", "");

				if (null != list && list.length > 0) {
					// Search the model
					for (int index = 0; index < list.length; index++) {
						ListResult item = list[index];
						if (item.getId().equals(documentId)) {
							// fill current mode
							m = new PubTreeGridItemModel(item.getId(), item.getItemType(), item.getLabel());

							m.setForeignSystemKey(item.getForeignSystemKey());

							// These are placeholders. Spread count and InDesign mode are
							// overwritten below from the tree entry and the offline connector
							// state.
							m.setSpreadIndex(0);
							m.setSpreadCount(0);
							m.setProcessID("");
							m.setProcessName("");
							m.setIsIndesignMode(Boolean.TRUE);

							m.setLabel2(item.getLabel2());
							// Parent and publication id are both the document's publication, since
							// the lookup reads a single publication tree.
							m.setParentID(item.getPublicationID());
							m.setPublicationId(item.getPublicationID());
							m.setAvaliable(item.getIsAvaliable());
							// A null opener is sent as an empty string.
							m.setIsOpenByWho(item.getIsOpenByWho() != null ? item.getIsOpenByWho() : "");
							m.setIsOpenOnDesktop(item.isOpenOnDesktop());
							m.setIsOpenOnServer(item.isOpenOnServer());
							m.setMasterDocumentFileName(item.getMasterDocumentFileName());
							m.setMasterDocumentFilePath(item.getMasterDocumentFilePath());
							m.setHasException(item.isHasException());
							m.setSpreadCount(item.getSpreadCount());
							if (CometOfflineConnector.isWorking())
								m.setIsIndesignMode(!CometOfflineConnector.isWorking());
							m.setUpdatedBy(item.getUpdatedBy());
							m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(item.getUpdatedOn(), true));
							m.setCreatedBy(item.getCreatedBy());
							m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(item.getCreatedOn(), true));
							m.setIsForlink(item.isLink());
							m.setHasMetaData(item.hasMetadata());
							m.setFileID(item.getFileID());
							m.setFileName(item.getFileName());
							m.setSort(item.getSort() + "");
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
							break;
						}
					}
				}
			}
			return m;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public List<GuiParameterModel> refreshGuiParameters(String sessionID, String pluginMappedName,
			Map<String, Object> params) throws GWTException {
		// Never returns null. Null entries from the facade are skipped, and an empty or null
		// facade result gives an empty list.
		List<GuiParameterModel> result;
		result = new ArrayList<GuiParameterModel>();
		try {
			List<GuiParameter> res = pubPlannerFacade.refreshGuiParameters(sessionID, pluginMappedName, params);
			GuiParameterModel model;
			if (res != null && !res.isEmpty()) {
				for (GuiParameter guiParam : res) {
					if (guiParam != null) {
						model = convertGuiParameter2GuiModel(guiParam);
						result.add(model);
					}
				}
			}
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}

	@Override
	public List<String> getPublicationListForFold(String sessionID, String objectId) throws GWTException {
		List<String> result = new ArrayList<String>();
		try {
			SessionInfo session = SessionInfo.requireNormalSession(sessionID, "PriintSuite");
			String personID = this.getPersonID(sessionID, session);
			List<String> teamIdsList = getTeamListByPerson(sessionID, personID);

			PucPublication[] pubs = pubPlannerFacade.getPucPublications(sessionID, "", "", objectId, "", "");

			if (null != pubs && pubs.length > 0) {
				// The root objectId itself is never added, only its undeleted, readable
				// descendants. For example, A > B > C returns [C, B] for A.
				getPublicationlistForUnfoldRecursive(sessionID, personID, teamIdsList, result, pubs);
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	private List<String> getPublicationListForUnFold(String sessionID, String objectId, String personID,
			List<String> teamIdsList) throws GWTException {
		List<String> result = new ArrayList<String>();
		try {
			PucPublication[] pubs = pubPlannerFacade.getPucPublications(sessionID, "", "", objectId, "", "");

			if (null != pubs && pubs.length > 0) {
				getPublicationlistForUnfoldRecursive(sessionID, personID, teamIdsList, result, pubs);
			}
			// The id is appended after all of its descendants, so the list is ordered with
			// children before parents.
			result.add(objectId);
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	private void getPublicationlistForUnfoldRecursive(String sessionID, String personID, List<String> teamIdsList,
			List<String> result, PucPublication[] pubs) throws ServerException, GWTException {
		for (int index = 0; index < pubs.length; index++) {
			PucPublication pub = pubs[index];
			if ((pub.getDeleted() == 0) && hasPublicationReadRight(sessionID, pub.getId(), personID, teamIdsList)) {
				result.addAll(getPublicationListForUnFold(sessionID, pub.getId(), personID, teamIdsList));
			}
		}
	}

	@Override
	public String foldPublicationPreCheck(String sessionID, String objectId) throws GWTException {
		String result = "OK";
		try {
			SessionInfo session = SessionInfo.requireNormalSession(sessionID, "PriintSuite");
			String personID = this.getPersonID(sessionID, session);
			List<String> teamIdsList = getTeamListByPerson(sessionID, personID);

			// Both counts walk the same subtree separately, so every readable publication is
			// fetched once for documents and once for publications. The sum is compared with the
			// limits using a strict greater-than, so a total equal to a limit still passes.
			int childDocCount = getChildDocCount(sessionID, objectId, personID, teamIdsList);
			int childPubCount = getChildPubCount(sessionID, objectId, personID, teamIdsList);
			int errCount = pubPlannerFacade.getPublicationWindowUnfoldMaxItemError(sessionID);

			// The error limit is checked before the warning limit, and the warning limit is only
			// fetched when the error limit holds. For example, 40 publications and 70 documents
			// with an error limit of 100 give "ERROR;40;70;100". Otherwise the result stays "OK"
			// unless the warning limit is exceeded.
			if (childPubCount + childDocCount > errCount) {
				result = "ERROR;" + childPubCount + ";" + childDocCount + ";" + errCount;
			} else {
				int warrnigCount = pubPlannerFacade.getPublicationWindowUnfoldMaxItemWarning(sessionID);
				if (childPubCount + childDocCount > warrnigCount) {
					result = "WARNING;" + childPubCount + ";" + childDocCount + ";" + warrnigCount;
				}

			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	private int getChildDocCount(String sessionID, String objectId, String personID, List<String> teamIdsList)
			throws GWTException {
		int result = 0;

		try {

			PucPublication[] pubs = pubPlannerFacade.getPucPublications(sessionID, "", "", objectId, "", "");

			if (null != pubs && pubs.length > 0) {
				result = getChildDocCountRecursive(sessionID, personID, teamIdsList, result, pubs);
			}
			// Documents directly under objectId are counted without any deleted or read-right
			// filter. Here objectId goes in the third argument, unlike the single-document lookup,
			// which passes the id second.
			PucDocument[] docs = pubPlannerFacade.getPucDocuments(sessionID, "", objectId, "");
			if (null != docs && docs.length > 0) {
				result += docs.length;
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * The running count is passed in and returned so each level adds to the caller's total.
	 * Callers start it at 0.
	 */
	private int getChildDocCountRecursive(String sessionID, String personID, List<String> teamIdsList, int result,
			PucPublication[] pubs) throws ServerException, GWTException {
		for (int index = 0; index < pubs.length; index++) {
			PucPublication pub = pubs[index];
			if ((pub.getDeleted() == 0) && hasPublicationReadRight(sessionID, pub.getId(), personID, teamIdsList)) {
				result += getChildDocCount(sessionID, pub.getId(), personID, teamIdsList);
			}
		}
		return result;
	}

	private int getChildPubCount(String sessionID, String objectId, String personID, List<String> teamIdsList)
			throws GWTException {
		int result = 0;

		try {

			PucPublication[] pubs = pubPlannerFacade.getPucPublications(sessionID, "", "", objectId, "", "");

			if (null != pubs && pubs.length > 0) {
				// Every direct child is counted, including deleted or unreadable ones. Only
				// undeleted, readable children are descended into. For example, 3 children where
				// one deleted child holds 2 more gives 3.
				result = pubs.length; // count the current level pubs before recursive
				result = getChildPubCountRecursive(sessionID, personID, teamIdsList, result, pubs);
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	private int getChildPubCountRecursive(String sessionID, String personID, List<String> teamIdsList, int result,
			PucPublication[] pubs) throws ServerException, GWTException {
		for (int index = 0; index < pubs.length; index++) {
			PucPublication pub = pubs[index];
			if ((pub.getDeleted() == 0) && hasPublicationReadRight(sessionID, pub.getId(), personID, teamIdsList)) {
				result += getChildPubCount(sessionID, pub.getId(), personID, teamIdsList);
			}
		}
		return result;
	}

	private boolean hasPublicationReadRight(String sessionID, String publicationId, String personID,
			List<String> teamIdsList) throws ServerException {
		// Read access is granted by default. An empty personID skips every lookup and grants it. A
		// personal rights row decides first, and teams are only asked while access is still
		// denied.
		boolean result = true;

		if (!"".equals(personID)) {
			PublicationRightResult[] publicationRights = this.pubPlannerFacade.getRightPub(sessionID, publicationId, "",
					personID);
			if (publicationRights != null && publicationRights.length > 0) {
				PublicationRightResult resRight = publicationRights[0];
				if (resRight != null) {
					result = resRight.isRead();
				}
			}
			// check team rights until one team grants read access
			int index;
			String sinTeamID;
			if (teamIdsList != null && !teamIdsList.isEmpty()) {
				// The loop condition stops at the first team that grants read, so later teams
				// cannot revoke it.
				for (index = 0; index < teamIdsList.size() && !result; index++) {
					sinTeamID = teamIdsList.get(index);
					result = checkPubRighyForTeam(sessionID, publicationId, result, sinTeamID);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the incoming value unchanged when the team id is null or empty, or when no rights
	 * row exists. A team without a row therefore never changes the outcome.
	 */
	private boolean checkPubRighyForTeam(String sessionID, String publicationId, boolean result, String sinTeamID)
			throws ServerException {
		if (sinTeamID != null && !"".equals(sinTeamID)) {
			PublicationRightResult[] publicationRights = this.pubPlannerFacade.getRightPub(sessionID, publicationId,
					sinTeamID, "");
			if (publicationRights != null && publicationRights.length > 0) {
				PublicationRightResult resRight = publicationRights[0];
				if (resRight != null) {
					result = resRight.isRead();
				}
			}
		}
		return result;
	}

	/**
	 * Copies the client filter field by field into the server filter type. inputFilter must not be
	 * null, which the caller guarantees.
	 */
	private DetailSearchDocumentFilter prepareFilter(DetailSearchDocumentsFilter inputFilter) {
		DetailSearchDocumentFilter filter = new DetailSearchDocumentFilter();
		filter.setDocumentIds(inputFilter.getDocumentIds());
		filter.setDocumentName(inputFilter.getDocumentName());
		filter.setExcludedStatus1(inputFilter.isExcludedStatus1());
		filter.setExcludedStatus2(inputFilter.isExcludedStatus2());
		filter.setExcludedStatus3(inputFilter.isExcludedStatus3());
		filter.setExcludedStatus4(inputFilter.isExcludedStatus4());
		filter.setOr(inputFilter.isOr());
		filter.setParam1(inputFilter.getParam1());
		filter.setParam1Value1(inputFilter.getParam1Value1());
		filter.setParam1Value2(inputFilter.getParam1Value2());
		filter.setParam1Value3(inputFilter.getParam1Value3());
		filter.setParam2(inputFilter.getParam2());
		filter.setParam2Value1(inputFilter.getParam2Value1());
		filter.setParam2Value2(inputFilter.getParam2Value2());
		filter.setParam2Value3(inputFilter.getParam2Value3());
		filter.setParam3(inputFilter.getParam3());
		filter.setParam3Value1(inputFilter.getParam3Value1());
		filter.setParam3Value2(inputFilter.getParam3Value2());
		filter.setParam3Value3(inputFilter.getParam3Value3());
		filter.setParam4(inputFilter.getParam4());
		filter.setParam4Value1(inputFilter.getParam4Value1());
		filter.setParam4Value2(inputFilter.getParam4Value2());
		filter.setParam4Value3(inputFilter.getParam4Value3());
		filter.setProcess1Id(inputFilter.getProcess1Id());
		filter.setProcess2Id(inputFilter.getProcess2Id());
		filter.setProcess3Id(inputFilter.getProcess3Id());
		filter.setProcess4Id(inputFilter.getProcess4Id());
		filter.setRecursively(inputFilter.isRecursively());
		filter.setUseIDs(inputFilter.isUseIDs());
		filter.setWorkflowStatusId1(inputFilter.getWorkflowStatusId1());
		filter.setWorkflowStatusId2(inputFilter.getWorkflowStatusId2());
		filter.setWorkflowStatusId3(inputFilter.getWorkflowStatusId3());
		filter.setWorkflowStatusId4(inputFilter.getWorkflowStatusId4());
		return filter;
	}

	@Override
	public List<PubTreeGridItemModel> getDetailSearchDocuments(String sessionID, List<String> publicationsIDs,
			List<String> subPublicationsIDs, DetailSearchDocumentsFilter inputParameters) throws GWTException {
		List<PubTreeGridItemModel> result = new ArrayList<PubTreeGridItemModel>();
		try {
			// A null filter returns an empty list without querying the facade.
			if (null != inputParameters) {
				LOGGER.info("Start getDetailSearchDocument");

				long start1 = System.currentTimeMillis();
				long start2 = System.currentTimeMillis();

				// These caches and the status map live for one call and are shared by all
				// documents converted in it.
				HashMap<String, String> masterDocumentCache = new HashMap<String, String>();
				HashMap<String, String> sourceDocumentCache = new HashMap<String, String>();

				List<PucDocument> documents = pubPlannerFacade.getDetailSearchDocuments(sessionID, publicationsIDs,
						subPublicationsIDs, prepareFilter(inputParameters));

				LOGGER.info(
						"Start pubPlannerFacade.etDetailSearchDocument duration " + (System.currentTimeMillis() - start1));
				if (documents != null && !documents.isEmpty()) {
					// The session is only required when there are documents to convert. An empty
					// search result never checks the session.
					SessionInfo session = SessionInfo.requireNormalSession(sessionID, "PriintSuite");
					String connector = session.getSessionProperty("connector");
					// Without a "connector" session property, documents are converted for "comet".
					if (connector == null) {
						connector = "comet";
					}

					Map<String, WfmStatus> statusHM = new HashMap<String, WfmStatus>();
					// start1 is reset to time the conversion alone, while start2 keeps the total
					// duration.
					start1 = System.currentTimeMillis();
					LOGGER.info(
							"Start pubPlannerFacade.etDetailSearchDocument docList size= " + documents.size() + ". Start converting ......");
					for (PucDocument doc : documents) {
						PubTreeGridItemModel model = convertPucDocumentToDocumentDetail(sessionID, doc, statusHM,
								connector, masterDocumentCache, sourceDocumentCache, true);
						result.add(model);
					}
					LOGGER.info("Start pubPlannerFacade.getDetailSearchDocument converting duration "
							+ (System.currentTimeMillis() - start1) + " ms.");
				}
				LOGGER.info("Start pubPlannerFacade.getDetailSearchDocument total duration "
						+ (System.currentTimeMillis() - start2) + " ms. ");
			}
			return result;
		} catch (ServerException ex) {
			LOGGER.error("Error:" + ex.getMessage(), ex);
			throw GWTExceptionAdapter.createGWTException(ex);
		}
	}
}
