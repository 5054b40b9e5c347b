package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.priint.pubserver.cometserver.businessrulesmanager.result.BusinessRuleResult;
import com.priint.pubserver.plugin.PluginMethod;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.BusinessRuleResultModel;
import com.velmedex.publication.client.model.BusinessRulesModel;
import com.velmedex.publication.client.model.GuiParameterModel;
import com.velmedex.publication.client.model.GuiParametersMethodModel;
import com.velmedex.publication.client.model.MassErrorModel;
import com.velmedex.publication.client.model.ProductTreeModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.amf.result.AMFBusinessRule;
import com.velmedex.server.ejb.amf.result.AMFBusinessRulesResults;
import com.velmedex.server.ejb.cometData.result.ChangeStatus;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucParam;
import com.velmedex.server.entities.cometStandard.PucPublication;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmStatus;
import com.velmedex.server.entities.results.GuiParameter;
import com.velmedex.server.entities.results.GuiParameterComboBoxItem;
import com.velmedex.server.exception.ServerException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GWT RPC servlet for the publication client. Each call delegates to the injected publishing
 * planner facade. A ServerException is converted by GWTExceptionAdapter; in methods that also
 * catch Exception, other failures are logged and wrapped with code -1 and "PublicationService".
 */
@SuppressWarnings("serial")
public class PublicationServiceImpl extends RemoteServiceServlet
	implements PublicationService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(com.velmedex.publication.server.PublicationServiceImpl.class);
    
    @EJB
    private PublishingPlannerFacadeLocal pubPlannerFacade;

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
    
}
