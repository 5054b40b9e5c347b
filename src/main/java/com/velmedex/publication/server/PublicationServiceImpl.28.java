package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.DeletedParamModel;
import com.velmedex.publication.client.model.ExtSimplePubModel;
import com.velmedex.publication.client.model.GuiParameterModel;
import com.velmedex.publication.client.model.MassErrorModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.PublicationTreeSelectionModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.cometData.result.ChangeStatus;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.mail.MailLocal;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucDocumentParam;
import com.velmedex.server.entities.cometStandard.PucParam;
import com.velmedex.server.entities.cometStandard.PucPublication;
import com.velmedex.server.entities.cometStandard.PucPublicationParam;
import com.velmedex.server.entities.cometStandard.PucSpread;
import com.velmedex.server.entities.cometStandard.report.result.PublicationTreeSelection;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmStatus;
import com.velmedex.server.entities.results.GuiParameter;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.CASUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GWT RPC servlet that turns facade results into client models. Facade ServerExceptions reach the
 * client as GWTException. Other exceptions are mapped only in the methods that also catch
 * Exception.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);

    @EJB
    private PublishingPlannerFacadeLocal pubPlannerFacade;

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

}
