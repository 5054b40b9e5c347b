/*
 * Declares the synchronous GWT RPC contract for one server endpoint, with methods built around the
 * model types imported below. Client code never calls these methods directly. It gets the
 * generated async proxy from Util.getInstance, and each call is serialized, posted to the servlet
 * path named in the annotation, and answered through a callback. Apart from getSessionID,
 * getPersons and getTeams, every method takes a session string as its first argument. Every method
 * except sendEmail declares GWTException as its checked failure. The server implementation,
 * PublicationServiceAsync and this interface must all keep the same method set and signatures.
 */
package com.velmedex.publication.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.velmedex.publication.client.model.ActionModel;
import com.velmedex.publication.client.model.BusinessRuleResultModel;
import com.velmedex.publication.client.model.BusinessRulesModel;
import com.velmedex.publication.client.model.CheckInDocModel;
import com.velmedex.publication.client.model.CometCoutryModel;
import com.velmedex.publication.client.model.CometLanguageModel;
import com.velmedex.publication.client.model.DeletedParamModel;
import com.velmedex.publication.client.model.DetailSearchDocumentsFilter;
import com.velmedex.publication.client.model.DocumentCockpitModel;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.model.DocumentModelWithParam;
import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.publication.client.model.DownloadModel;
import com.velmedex.publication.client.model.ErrorMessageModel;
import com.velmedex.publication.client.model.ExtSimplePubModel;
import com.velmedex.publication.client.model.ExtendSimpleModel;
import com.velmedex.publication.client.model.FindStatementModel;
import com.velmedex.publication.client.model.GuiParameterModel;
import com.velmedex.publication.client.model.GuiParametersMethodModel;
import com.velmedex.publication.client.model.InheritModel;
import com.velmedex.publication.client.model.LanguageModel;
import com.velmedex.publication.client.model.LanguageXDocumentModel;
import com.velmedex.publication.client.model.LibraryAssetModel;
import com.velmedex.publication.client.model.LibraryAssetXdocumentModel;
import com.velmedex.publication.client.model.LibraryModel;
import com.velmedex.publication.client.model.MassErrorModel;
import com.velmedex.publication.client.model.MasterPageXDocumentModel;
import com.velmedex.publication.client.model.NoteDetailModel;
import com.velmedex.publication.client.model.NoteModel;
import com.velmedex.publication.client.model.PageTemplateModel;
import com.velmedex.publication.client.model.PanelStatementModel;
import com.velmedex.publication.client.model.ParamForDocModel;
import com.velmedex.publication.client.model.ParamForPubModel;
import com.velmedex.publication.client.model.ParamModel;
import com.velmedex.publication.client.model.ParamXPubTypeModel;
import com.velmedex.publication.client.model.PlaceholderHistoryDetailModel;
import com.velmedex.publication.client.model.PlaceholderHistoryModel;
import com.velmedex.publication.client.model.PreDuplicateDocumentModel;
import com.velmedex.publication.client.model.ProductModel;
import com.velmedex.publication.client.model.ProductTreeModel;
import com.velmedex.publication.client.model.ProfileModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.PublicationHistoryModel;
import com.velmedex.publication.client.model.PublicationSimpleModel;
import com.velmedex.publication.client.model.PublicationTreeSelectionModel;
import com.velmedex.publication.client.model.PublicationTypeModel;
import com.velmedex.publication.client.model.PublicationTypeXParamModel;
import com.velmedex.publication.client.model.PucDocumentParamModel;
import com.velmedex.publication.client.model.PucFindAndReplaceModel;
import com.velmedex.publication.client.model.PucFindAndReplaceSetModel;
import com.velmedex.publication.client.model.PucFindAndReplaceValueModel;
import com.velmedex.publication.client.model.PucFindAndReplaceXsetModel;
import com.velmedex.publication.client.model.PucFrSetXPublicationModel;
import com.velmedex.publication.client.model.PucParamDdLanguageValueModel;
import com.velmedex.publication.client.model.PucParamDropdownModel;
import com.velmedex.publication.client.model.PucParamDropdownValueModel;
import com.velmedex.publication.client.model.PucPublicationParamModel;
import com.velmedex.publication.client.model.SimpleModel;
import com.velmedex.publication.client.model.SimplePubModel;
import com.velmedex.publication.client.model.SimpleWorkflowModel;
import com.velmedex.publication.client.model.SpreadModel;
import com.velmedex.publication.client.model.TemplateModel;
import com.velmedex.publication.client.model.ToDoModel;
import com.velmedex.report.client.model.AccessModel;
import com.velmedex.report.client.model.DeletedPubModel;
import com.velmedex.report.client.model.StatusModel;
import com.velmedex.report.client.utils.GWTException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The relative path is appended to the GWT module base URL, so the proxy posts every call to the
 * module base followed by publicationservice. The server servlet implementing this interface must
 * be mapped to that same path, or every call fails.
 */
@RemoteServiceRelativePath("publicationservice")
public interface PublicationService extends RemoteService {
    /**
     * Takes the session id first, as most methods here do. The panel id is a primitive int, so an
     * async caller cannot pass null, unlike the boxed Integer parameters used elsewhere.
     */
    List<PanelStatementModel> getListOfPanelStatement(String sessionId, int idPanel)throws GWTException;
    /**
     * One of only three methods, with getPersons and getTeams, that take no session parameter. The
     * username and password travel as ordinary String arguments in the serialized request body,
     * and the result comes back as a String.
     */
    String getSessionID(String username, String password)throws GWTException;
    /**
     * Four String identifiers are passed by position. Because they share one type, swapping two of
     * them still compiles, and the same holds for the other long all-String signatures in this
     * interface.
     */
    List<ProductModel> getProducts(String sessionId, String parentId, String siteMapId, String id)throws GWTException;
    List<TemplateModel> getTemplateForDocument(String sessionId, String languageId, String typeId, String id)throws GWTException;
    /**
     * recursion is a boxed Integer and may be sent as null. siteMapIds is a list of
     * PubTreeGridItemModel, so every element is serialized in full with the request.
     */
    List<SpreadModel> getSpreads(String sessionId, String siteMapId, String productId, Integer recursion, String docId, List<PubTreeGridItemModel> siteMapIds)throws GWTException;
    Integer getSpreadCount(String sessionId, String siteMapId)throws GWTException;
    /**
     * Returns a primitive boolean, which reaches the async callback boxed and never null.
     * requestWriteAccess is the only other method returning a primitive boolean; every other flag
     * result here is a Boolean the server may return as null.
     */
    boolean addSpreads(String sessionId, String siteMapId,int to, int after, String productId, String layoutId,String libId)throws GWTException;
    /**
     * low and high are whole SpreadModel objects and limit is a primitive int. docId and docId1
     * are both Strings, so their order must match the server implementation exactly.
     */
    List<SpreadModel> getSpreadsForGallery(String sessionId, String siteMapId,String productId, Integer recursion, String docId, SpreadModel low, SpreadModel high,String msgId, int limit, String docId1,List<PubTreeGridItemModel> siteMapIds) throws GWTException;
    /**
     * Takes one DeletedPubModel and returns a list of the same type, so a returned element can be
     * passed back as the next node argument. pernamentDeleteElements and restoreElements also
     * accept lists of this type.
     */
    List<DeletedPubModel> getDeletedTreeData(String sessionId, DeletedPubModel node)throws GWTException;
    List<FindStatementModel> getFindStatements(String sessionId, Integer bARStatementType)throws GWTException;
    /**
     * order is a primitive int next to two primitive boolean flags, while typeId and
     * publicationTypeId are separate String arguments in different positions.
     */
    List<TemplateModel> getTemplatesForPublication(String sessionId, String siteMapId,boolean includeDeleteItems,String typeId, boolean onlyTemplate, int order,String publicationTypeId) throws GWTException;
    List<TemplateModel> getAllTemplates(String sessionId)throws GWTException;
    List<SimpleModel> getTemplateDomains(String sessionId)throws GWTException;
    List<SimplePubModel> getPublicationForTemplate(String sessionId, String templateId, boolean asc)throws GWTException;
    /**
     * select and unselect are two separate id lists sent in a single call. includeInheritedItems
     * is a boxed Boolean and may be null. The same select and unselect shape recurs for page
     * templates and libraries below.
     */
    Boolean linkUnlinkTemplateForPublication(String sessionId, String siteMapId,List<String> select, List<String> unselect, Boolean includeInheritedItems)throws GWTException;
    Boolean linkUnlinkPublicationForTemplate(String sessionId, String templateId,List<String> select, List<String> unselect)throws GWTException;
    List<PageTemplateModel> getPageTemplatesForPublication(String sessionId, String siteMapId, boolean includeDeleteItems,String typeId, boolean onlyTemplate) throws GWTException;
    List<PageTemplateModel> getAllPageTemplates(String sessionId)throws GWTException;
    List<PageTemplateModel> getPageTemplatesForDocument(String sessionId, String docId)throws GWTException;
    List<SimplePubModel> getPublicationForPageTemplate(String sessionId, String templateId, boolean asc)throws GWTException;
    Boolean linkUnlinkPageTemplateForPublication(String sessionId, String siteMapId,List<String> select, List<String> unselect, Boolean includeInheritedItems)throws GWTException;
    Boolean linkUnlinkPublicationForPageTemplate(String sessionId, String templateId,List<String> select, List<String> unselect)throws GWTException;
    /**
     * The Set of Strings is serialized as a whole collection. Because it is declared by interface,
     * GWT must produce serializers for every Set implementation it can reach, and the value passed
     * must be one of those.
     */
    List<PubTreeGridItemModel> getPublicationList(String sessionId,PubTreeGridItemModel siteMapModel, boolean siteMap, int siteMapType, String templateId, String pagetemlateId, String order, String languageId, String typeId, boolean findInPublication, Set<String> hideHided)throws GWTException;
    /**
     * Thirteen arguments by position. sort is a nullable Integer, while position and level are
     * primitive ints that must always be supplied. The trailing InheritModel is serialized as a
     * full object, and the result is a String rather than the Boolean returned by
     * setPublicationNameAndTypeAndStatus.
     */
    String insertUpdatePucPublication(String sessionId, String id, String parentId, String name, String typeId, String statusId, String languageId, Integer sort, int position, int level, String workflowId, String description, InheritModel inheritModel)throws GWTException;
    /**
     * dropPosition is a free String. moveTreeElements further down takes the same dropPosition
     * with a list of items, and returns a list of items instead of a String.
     */
    String moveTreeElement(String sessionId, String sourceElementId, String targetElementId, String dropPosition)throws GWTException;
    /**
     * The params map is declared with Object values, so anything put in it must itself be
     * GWT-serializable. The same String-to-Object map shape is used by the creation, cloning,
     * duplication, download and plugin methods below.
     */
    String duplicateTreeElement(String sessionId, String sourceElementId, String targetElementId, String name, String dropPosition, String languageId, Map<String, Object> params)throws GWTException;
    String markDeleteTreeElements(String sessionId, List<PubTreeGridItemModel> nodes)throws GWTException;
    /**
     * Returns a full PubTreeGridItemModel rather than an id or a flag, so the caller receives the
     * object as the server built it.
     */
    PubTreeGridItemModel addPublicationWithWorkflow(String sessionId, String parentId, String workflowId)throws GWTException;
    Boolean setPublicationNameAndTypeAndStatus(String sessionId, String id, String name, String typeId, String statusId, String languageId, String description, String workflowId, String workflowStepId)throws GWTException;
    String setWorkflowProcessForPublication(String sessionId, String id, String workflowProcessId)throws GWTException;
    Boolean setChangeFirstPageSeq(String sessionId, String productId, String layoutId, int step)throws GWTException;
    String getCurrentFirstPage(String sessionId, String siteMapId, String languageId)throws GWTException;
    Integer getLastPublicationSort(String sessionId, String siteMapId)throws GWTException;
    /**
     * Takes DeletedPubModel lists, the type getDeletedTreeData returns, not the
     * PubTreeGridItemModel lists that markDeleteTreeElements takes.
     */
    Boolean pernamentDeleteElements(String sessionId, List<DeletedPubModel> nodes)throws GWTException;
    Boolean restoreElements(String sessionId, List<DeletedPubModel> nodes)throws GWTException;
    List<ProductTreeModel> getProductsForDocument(String sessionId, String docId)throws GWTException;
    Boolean setProductsForDocument(String sessionId, String docId,List<ProductTreeModel> products)throws GWTException;
    /**
     * Eighteen arguments by position, almost all Strings, including several named like flags or
     * counts such as isLeaf, includeDeleted, onlyActive, recursion and descendingSort. Only
     * resultSize is a primitive int and showLinkedProduct a nullable Boolean. Callers must pass
     * these options in the String form the server parses, in exactly this order.
     */
    List<ProductTreeModel> getProductList(String sessionId,
            String parentId,
            String isLeaf,
            String typeId,
            String languageId,
            String filter,
            String queryId,
            String includeDeleted,
            String onlyActive,
            String paramId,
            String childrenSort,
            String recursion,
            String descendingSort,
            int resultSize,
            String currentSearchOption,
            Boolean showLinkedProduct,
            String end,
            String productIds) throws GWTException;

    Boolean synchronizePublicationRightForOwner(String sessionId) throws GWTException;
    String getDBName(String sessionId) throws GWTException;
    /**
     * productIds is a list of Strings here, whereas getProductList above receives its productIds
     * as one String.
     */
    List<PubTreeGridItemModel> getOnlyPublicationList(String sessionId,PubTreeGridItemModel siteMapModel,List<String> productIds, boolean includeDeleteItems)throws GWTException;


    Integer getQuantumOfSubtreeContent(String sessionId, String nodeId)throws GWTException;
    /**
     * nodes is a two-dimensional String array, serialized row by row. isSiteMap is a nullable
     * Integer rather than a boolean, and opIdx is passed as a String.
     */
    String resortSubtree(String sessionId, String[][] nodes, Integer isSiteMap, String opIdx)throws GWTException;
    /**
     * Like getTeams, this takes no session parameter. Both return AccessModel lists, the type that
     * setRightForPub and setRightForPubs take as their user argument.
     */
    List<AccessModel> getPersons(String userName, String csit) throws GWTException;
    List<AccessModel> getTeams(String value, String dataId) throws GWTException;
    /**
     * doRead and doWrite are primitive booleans, so both must be given on every call.
     * setRightForPubs applies the same pair to a list of ids.
     */
    Boolean setRightForPub(String sessionId, String id, AccessModel user, boolean doRead, boolean doWrite) throws GWTException;
    List<PubTreeGridItemModel> getPublicationsForright(String sessionId, String userId)throws GWTException;

    List<PubTreeGridItemModel> getSourcesDocsTree(String sessionId, PubTreeGridItemModel node)throws GWTException;

    /**
     * all is a nullable Boolean. These status methods share the DocumentStatusModel result type,
     * as do getLibrarySatusTypes and getLibraryValidForTypes further down.
     */
    List<DocumentStatusModel> getListOfPublicationStatus(String sessionId, Boolean all)throws GWTException;
    List<DocumentStatusModel> getListOfDocumentStatus(String sessionId, Boolean all)throws GWTException;
    List<DocumentStatusModel> getListOfMasterDocumentStatus(String sessionId, String docId)throws GWTException;
    Boolean setRightForPubs(String sessionId, List<String> selection, AccessModel user, boolean doRead, boolean doWrite) throws GWTException;
    /**
     * Takes the same PubTreeGridItemModel list type that markDeleteTreeElements and
     * getDocumentsSelection take.
     */
    Boolean physicallDeleteDocument(String sessionId, List<PubTreeGridItemModel> selection) throws GWTException;

    List<LanguageModel> getLanguagesList(String sessionId) throws GWTException;
    Boolean insertUpdateLanguages(String sessionId, LanguageModel newModel)throws GWTException;

    /**
     * Returns a map from String keys to lists of DocumentStatusModel, and takes its options as a
     * String-to-String map.
     */
    Map<String, List<DocumentStatusModel>> getDocumentStatusTypeSet(String sessionId, Map<String, String> params)throws GWTException;
    List<ProfileModel> getProfilesForPub(String sessionId, String pubId, Boolean includeInheritedItems)throws GWTException;
    /**
     * insertUpdatePubXProfile and deletePubXProfile each take a ProfileModel list, the type
     * getProfilesForPub returns.
     */
    Boolean insertUpdatePubXProfile(String sessionId, String id, List<ProfileModel> selected)throws GWTException;
    Boolean deletePubXProfile(String sessionId, String id, List<ProfileModel> unselec)throws GWTException;
    
    List<PubTreeGridItemModel> getPublicationsByMasterDocumentId(String sessionId, String docId)throws GWTException;
    Boolean addPublicationToMasterDocument(String sessionId, String docId, List<String> params)throws GWTException;
    /**
     * The last flag is a primitive boolean, so it cannot be left unset, while the masterDoc ids
     * travel as a String list.
     */
    Boolean addMasterDocumentToPublication(String sessionId, String documentId, List<String> masterDoc, boolean checkIfAssigedContainsDataLoco1)throws GWTException;
    List<DocumentModel> getMasterDocumentByPublicationID(String sessionId, String publicationId, boolean includeDeleteItems, boolean includeInheritedItems, boolean onlyTemplate, String languageId)throws GWTException;
    List<DocumentModel> getNotLinkedMasterDocumentForPublication(String sessionId, String publicationId, boolean includeDeleteItems, String filter, String languageId)throws GWTException;
    List<PubTreeGridItemModel> getNotLinkedPublicationForMasterDocument(String sessionId, String docId)throws GWTException;

    /**
     * Overloaded: this form takes a single element id and a Boolean, and the next takes a node
     * list and an int type. GWT RPC tells them apart by parameter types, and the async interface
     * must declare both forms.
     */
    Boolean preCheckTreeElement(String sessionId, String elementId, Boolean makeProductIfCant)throws GWTException;
    Boolean preCheckTreeElement(String sessionId, List<PubTreeGridItemModel> nodes, int type)throws GWTException;
    Boolean preCheckDocumentCloseOpenOn(String sessionId, String id)throws GWTException;
    Boolean preCheckDocumentCloseOpenBy(String sessionId, String value)throws GWTException;
    /**
     * The first parameter is named session rather than sessionId, but it holds the same leading
     * String position.
     */
    Boolean checkMasterDocuments(String session, String value)throws GWTException;
    Boolean preCheckTreeElements(String sessionId, List<PubTreeGridItemModel> nodes,Boolean makeProductIfCant)throws GWTException;
    List<PubTreeGridItemModel> getPublicationListForPlaceholderArchive(String sessionId, PubTreeGridItemModel node)throws GWTException;
    /**
     * Both arguments are maps from String keys to Integer values, and each is serialized whole.
     */
    Boolean setCrossPlaceholderArchive(String sessionId, Map<String, Integer> syncFolders, Map<String, Integer> syncArchives)throws GWTException;
    Boolean setParamterSort(String sessionId, List<ParamModel> employees)throws GWTException;


    /**
     * Returns a nullable Integer rather than a flag, so the callback must handle a null result.
     */
    Integer docPreCheck(String sessionId, String docId,String parentId)throws GWTException;
    Boolean documentNamePreCheck(String sessionId, String name)throws GWTException;
    List<DocumentModel> getPucMasterDocuments(String sessionId, Boolean includeDeleteItems,String docId,String docText)throws GWTException;

    List<DocumentStatusModel> getLibrarySatusTypes(String sessionId, String languageId)throws GWTException;
    List<DocumentStatusModel> getLibraryValidForTypes(String sessionId, String languageId)throws GWTException;
    List<LibraryModel> getLibraries(String sessionId, String filter)throws GWTException;
    /**
     * libraryId is a boxed Integer here and in most library methods, but getLibraryAssets takes it
     * as a String.
     */
    List<LibraryAssetModel> getLibraryAsset(String sessionId, Integer libraryId, String languageId)throws GWTException;
    List<LibraryAssetXdocumentModel> getLibraryAssets(String sessionId, String docId, String libraryId, String languageId, String filter)throws GWTException;
    List<SimplePubModel> getPublicationForLibraty(String sessionId, Integer libraryId, boolean asc)throws GWTException;
    List<LibraryModel> getLibrayForPublication(String sessionId, String siteMapId, boolean includeInheritedItems)throws GWTException;
    Boolean setLibraryStatus(String sessionId, Integer libraryId, String status)throws GWTException;
    Boolean setLibraryValidFor(String sessionId, Integer libraryId, String validFor)throws GWTException;
    Boolean deleteLibrary(String sessionId, Integer libraryId)throws GWTException;
    Boolean linkUnlinkPublicationForLibrary(String sessionId, Integer libraryId, List<String> select, List<String> unselect)throws GWTException;
    /**
     * Unlike the template and page-template variants, select and unselect here are Integer lists,
     * matching the Integer library ids.
     */
    Boolean linkUnlinkLibraryForPublication(String sessionId, String siteMapId, List<Integer> select, List<Integer> unselect, Boolean includeInheritedItems)throws GWTException;

    /**
     * Seven connection settings follow the session id as positional Strings, so they must be
     * passed in exactly this order.
     */
    Boolean registerInDB(String sessionId, String database, String host, String port, String user, String password, String e_url, String selInstance) throws GWTException;
    List<CheckInDocModel> getDocumentList(String sessionId)throws GWTException;
    Boolean documentClose(String sessionId, PubTreeGridItemModel node)throws GWTException;
    String updatePucDocument(String sessionId, String docId, String name, String typeId, String statusId, String languageId, String description)throws GWTException;
    /**
     * Returns a whole DocumentModel. copyParams is a primitive boolean and params is a
     * String-to-Object map whose values must be serializable.
     */
    DocumentModel crateDocumentAndLinkWithMaster(String sessionId, String parentId, String masterDocId, String name, String typeId, String languageId, boolean copyParams, Map<String, Object> params, String dropPosition)throws GWTException;
    List<LanguageXDocumentModel> getDocumentXLanguage(String sessionId, String documentId, String languageId)throws GWTException;
    Boolean setDefaultLanguageForDocument(String sessionId, String docId, String modelId, String name)throws GWTException;
    Boolean deleteDocumentXLanguage(String sessionId, String modelId, String id, String name)throws GWTException;
    List<LanguageModel> getLanguagesForDocument(String sessionId,String docId, boolean doInit)throws GWTException;
    Boolean saveLanguagesForDocument(String sessionId,String docId, List<LanguageModel> ln, List<LanguageModel> lang)throws GWTException;
    boolean requestWriteAccess(String sessionId,String docId)throws GWTException;
    /**
     * The second argument is a String-to-Object map, the same type clonePublications takes as
     * params.
     */
    Boolean cloneDocuments(String sessionId, String nodeId, Map<String, Object> fromDate)throws GWTException;
    Boolean clonePublications(String sessionId, String nodeId, Map<String, Object> params)throws GWTException;
    String getDocumentName(String sessionId, String docId, Map<String, Object> params)throws GWTException;
    List<String> getDocumentNames(String sessionId, String docId, Map<String, Object> params)throws GWTException;
    /**
     * Returns a PreDuplicateDocumentModel, a result type separate from the Boolean of
     * multiDupicateDocument2.
     */
    PreDuplicateDocumentModel duplicateDocumentPreCheck(String sessionId, String docId, Map<String, Object> params)throws GWTException;
    /**
     * targetIds is a list, so a single call carries every target. linkWithMaster is a primitive
     * boolean.
     */
    Boolean multiDupicateDocument2(String sessionId, String docId, String name, List<String> targetIds, boolean linkWithMaster, Map<String, Object> params, String dropPosition)throws GWTException;
    PubTreeGridItemModel getPubTreeGridItemModelForDocument(String sessionId, String extnf) throws GWTException;


    /**
     * Both detail methods take a tree node and a String-to-String map and return ExtendSimpleModel
     * lists.
     */
    List<ExtendSimpleModel> getDocumentDetails(String sessionId, PubTreeGridItemModel treeNode, Map<String, String> data)throws GWTException;
    List<ExtendSimpleModel> getPublicationDetails(String sessionId, PubTreeGridItemModel treeNode, Map<String, String> data)throws GWTException;

    /**
     * Overloaded with the execCscript further down, which takes an Integer, a HashMap and a Date.
     * The two forms differ in every parameter after the session id.
     */
    Boolean execCscript(String sessionId, Integer value, List<PubTreeGridItemModel> selection, String status, boolean includeDeleteItems, int startPubType, boolean onlyTemplate, boolean privileges)throws GWTException;
    Boolean checkAllowDuplicateInProductSelection(String sessionId)throws GWTException;


    /**
     * The DetailSearchDocumentsFilter argument is serialized as a whole object, and
     * getMassDocument takes the same type.
     */
    List<PubTreeGridItemModel> getDetailSearchDocuments(String sessionId, List<String> select, List<String> templates, DetailSearchDocumentsFilter deletedFromRecycleBin)throws GWTException;
    String getDocumentsSelection(String sessionId, List<PubTreeGridItemModel> selection, boolean a)throws GWTException;
    Boolean insertUpdatePublicationType(String sessionId, PublicationTypeModel modelX)throws GWTException;
    Boolean deletePublicationType(String sessionId, List<PublicationTypeModel> values)throws GWTException;
    Boolean deletePucParamXPucPublication(String sessionId, List<Integer> id)throws GWTException;


    /**
     * p4 is a String-to-String map, and the last two flags are primitive booleans.
     */
    List<ParamModel> getAllParams(String sessionId, Map<String, String> p4, String languageId, boolean includeDeleted, boolean a) throws GWTException;
    List<PucParamDropdownModel> getAllDropDown(String sessionId)throws GWTException;
    List<PucParamDropdownValueModel> getAllDropDownDefValue(String sessionId, int dropdownId, boolean includeDeleted)throws GWTException;
    List<PublicationTypeXParamModel> getPucPublicationTypesXParam(String sessionId, String publicationId,String languageId, String current, Integer integer)throws GWTException;
    List<PublicationTypeModel> getPucPublicationTypes(String sessionId, String publicationId,String languageId, String current)throws GWTException;
    /**
     * Returns a ParamModel rather than a flag, so the caller receives the object produced on the
     * server.
     */
    ParamModel insertUpdateParam(String sessionId, ParamModel param, List<PublicationTypeXParamModel> keyName, boolean isEditorCommand) throws GWTException;
    Boolean paramXPubCheck(String sessionId, Integer value)throws GWTException;
    Boolean delParamPreCheck(String sessionId, List<Integer> id)throws GWTException;
    List<ParamXPubTypeModel> getParamsForPubType(String sessionId, String pubTypeId, Map<String, String> params)throws GWTException;
    Boolean insertUpdatePucParamXPucPublication(String sessionId, String id, List<ParamModel> selected)throws GWTException;
    /**
     * Like insertUpdateParam this returns a model, while the value and language-value variants
     * below return lists of models.
     */
    PucParamDropdownModel insertUpdatePucParamDropdownModel(String sessionId, PucParamDropdownModel selected)throws GWTException;
    Boolean deletePucParamDropdownModels(String sessionId, List<PucParamDropdownModel> selected)throws GWTException;
    List<PucParamDropdownValueModel> insertUpdatePucParamDropdownValueModels(String sessionId, List<PucParamDropdownValueModel> params)throws GWTException;
    List<PucParamDdLanguageValueModel> insertUpdatePucParamDdLanguageValueModels(String sessionId, List<PucParamDdLanguageValueModel> newValues)throws GWTException;
    Boolean deletePucParamDropdownValueModels(String sessionId, List<PucParamDropdownValueModel> selected)throws GWTException;
    /**
     * id is a nullable Integer, while columName and langId are Strings.
     */
    List<PucParamDdLanguageValueModel> getDropDownValueLanguage(String sessionId, Integer id, String columName,String langId)throws GWTException;
    Boolean deletePucParamDdLanguageValueModels(String sessionId, List<PucParamDdLanguageValueModel> lan)throws GWTException;
    List<CometLanguageModel> getLanguages(String sessionId, String filter, String languageIdFilter)throws GWTException;
    List<CometCoutryModel> getCountries(String sessionId, String filter, String countryIdFilter)throws GWTException;

    List<ParamForPubModel> getParamsForPublication(String sessionId, String id)throws GWTException;
    Boolean insertUpdatePucParamPublication(String sessionId, List<PucPublicationParamModel> selected)throws GWTException;
    /**
     * ids is a plain String array and newValue a nullable Integer.
     */
    Boolean updatePublicationParameter(String sessionId, String[] ids, Integer newValue)throws GWTException;
    List<ParamForDocModel> getParamsForDocument(String sessionId, String docId) throws GWTException;
    Boolean insertUpdatePucParamDocument(String sessionId, List<PucDocumentParamModel> selected) throws GWTException;
    Boolean updateParamListForPublication(String sessionId, String value, Boolean cleanParamtersForContainer)throws GWTException;
    Boolean deleteParam(String sessionId, List<Integer> id)throws GWTException;
    Boolean deleteDropDownsPreCheck(String sessionId, List<PucParamDropdownModel> selected)throws GWTException;
    /**
     * Eight arguments that mix boxed Boolean flags, which may be null, with a primitive int
     * copyPositionTyp and two String lists.
     */
    Boolean setParametersForPublication(String sessionId, List<String> selection, Integer selectedParameter,Boolean enableCopy,Boolean enableOverwrite, List<String> pubType,Boolean includeInheritedItems, int copyPositionTyp)throws GWTException;
    List<SimplePubModel> getPublicationsByType(String sessionId, List<String> pubType)throws GWTException;
    /**
     * Takes two complete dropdown value models rather than their ids.
     */
    Boolean setSortForDDvalue(String sessionId, PucParamDropdownValueModel value1, PucParamDropdownValueModel value2)throws GWTException;
    List<PucFindAndReplaceModel> getAllFindNreplace(String sessionId)throws GWTException;
    Boolean deleteFindNreplaces(String sessionId, List<PucFindAndReplaceModel> selected)throws GWTException;
    List<PucFindAndReplaceValueModel> getFindNreplaceValues(String sessionId, Integer id)throws GWTException;
    Boolean insertUpdateFindAndReplaceValues(String sessionId, List<PucFindAndReplaceValueModel> newValues)throws GWTException;
    PucFindAndReplaceModel insertUpdateFindAndReplace(String sessionId, PucFindAndReplaceModel newValue)throws GWTException;
    /**
     * value is a nullable Integer and the two inclusion flags are primitive booleans.
     */
    List<PucFindAndReplaceSetModel> getFindNReplaceSetJoinedOfFNR(String sessionId, Integer value, boolean includeInheritedItems,Map<String, String> params, boolean includeDeleteItems)throws GWTException;
    Boolean deleteFindNReplaceXSet(String sessionId, List<PucFindAndReplaceSetModel> selected, Integer id)throws GWTException;
    Boolean insertUpdateFindNreplaceXset(String sessionId, List<PucFindAndReplaceSetModel> selected, Integer value)throws GWTException;
    /**
     * Three Integer ids, each nullable, passed in a fixed order.
     */
    Boolean setSortForFNRXSet(String sessionId, Integer id, Integer id2, Integer id3)throws GWTException;
    /**
     * The parameter named copyPositionTyp is a boolean here, while in setParametersForPublication
     * a parameter of that name is an int.
     */
    List<PucFindAndReplaceXsetModel> getFindNReplaceJoinedToSet(String sessionId, Integer id, boolean copyPositionTyp)throws GWTException;
    /**
     * The variants ending in 2 take Integer id lists, while deleteFindNReplaceXSet and
     * insertUpdateFindNreplaceXset above take lists of set models.
     */
    Boolean deleteFindNReplaceXSet2(String sessionId, List<Integer> selected, Integer id)throws GWTException;
    Boolean insertUpdateFindNreplaceXset2(String sessionId, List<Integer> selected, Integer id)throws GWTException;
    Boolean deleteSearchNReplaceSet(String sessionId, List<PucFindAndReplaceSetModel> selected)throws GWTException;
    PucFindAndReplaceSetModel insertUpdateFindAndReplaceSet(String sessionId,PucFindAndReplaceSetModel newModel)throws GWTException;
    List<PucFrSetXPublicationModel> getCrossedFNRSet(String sessionId, String id,String pdfId,boolean includeInheritedItems,Map<String, String> params)throws GWTException;
    Boolean deleteCrossedFNRSet(String sessionId, List<Integer> selected, String id,String id2)throws GWTException;
    Boolean insertUpdateCrossedFNRSet(String sessionId, List<Integer> selected, String id,String id2)throws GWTException;
    /**
     * Two Integer ids are followed by two String ids, all by position.
     */
    Boolean setSortForFNRXPublication(String sessionId, Integer id, Integer id2, String id3,String id4)throws GWTException;
    Boolean copySearchNReplaceSet(String sessionId, Integer id,String lastAssigedPublication)throws GWTException;
    Boolean copySearchNReplaceFromPublicationToDoc(String sessionId, String id)throws GWTException;

    /**
     * updateAtChildren is a nullable Boolean.
     */
    Boolean updateParametersValuesRecursive(String sessionId, String value,List<PubTreeGridItemModel> selected, Boolean updateAtChildren, String iconPathDoc)throws GWTException;
    List<PubTreeGridItemModel> getPublicationsForSelectUpdateParam(String sessionId, String publicationIds)throws GWTException;
    Boolean updateParametersValues(String sessionId, String id)throws GWTException;
    Boolean startImport(String sessionId, String execPath, String delted)throws GWTException;
    /**
     * Takes a String-to-String map plus three Strings, while getFilterLogs below takes an
     * ErrorMessageModel in place of the map. deleteErrorlogs accepts the ErrorMessageModel list
     * type these return.
     */
    List<ErrorMessageModel> getErrorLogs(String sessionId, Map<String, String> model,String data0, String data3, String data4)throws GWTException;
    Boolean deleteErrorlogs(String sessionId, List<ErrorMessageModel> selected)throws GWTException;
    Boolean deletePucFindandreplaceValues(String sessionId, List<PucFindAndReplaceValueModel> selected,Integer findAndReplaceModel)throws GWTException;

    List<PubTreeGridItemModel> getDocumentsForMaster(String sessionId, String siteMapId,Boolean b)throws GWTException;
    Boolean deletePucDocuments(String sessionId, List<DocumentModel> selection)throws GWTException;
    Boolean registerMasterDocsInDB(String sessionId, List<DocumentModel> toInsert)throws GWTException;

    Boolean checkIsJobForDocument(String sessionId, String id)throws GWTException;
    List<StatusModel> getAllUniqueStatusForDocument(String sessionId, String id)throws GWTException;
    List<StatusModel> getAllStatusForDocumentAndProcess(String sessionId, String docId, String workflowProcessId)throws GWTException;
    /**
     * Returns DocumentModelWithParam items and takes the same filter type as
     * getDetailSearchDocuments.
     */
    List<DocumentModelWithParam> getMassDocument(String sessionId, List<String> selection, List<String> docTypesString,DetailSearchDocumentsFilter selItemsSql)throws GWTException;
    /**
     * Twelve arguments, with three primitive booleans in a row (b, skipDocumentCheck,
     * keepProductsOnly). The result is a list of MassErrorModel rather than one flag, as for the
     * other bulk set methods that follow.
     */
    List<MassErrorModel> setParamValueOfDocuments(String sessionId, List<String> data, String paramId, String paramValue, String paramId2, String langrowName,boolean b, boolean skipDocumentCheck, boolean keepProductsOnly, String param, String languageId, String languageName)throws GWTException;
    List<DocumentModel> getMasterDocumentsForPublications(String sessionId,List<String> data,String id)throws GWTException;
    List<MassErrorModel> setMasterDocumentOfDocuments(String sessionId, List<String> data,String data0)throws GWTException;
    List<MassErrorModel> setSourceDocumentOfDocuments(String sessionId, List<String> data,String data0)throws GWTException;
    List<ErrorMessageModel> getFilterLogs(String sessionId, ErrorMessageModel model,String data0,String data4)throws GWTException;
    /**
     * The declaration spans two lines, and all five filters after the session id are Strings.
     */
    List<NoteModel> getNotes(String sessionId, String siteMapId, String productId
            , String parentId, String languageId, String typeId)throws GWTException;
    Boolean checkExistMasterDocument(String sessionId, String id, String id2)throws GWTException;
    Boolean relinkDocument(String sessionId, String data, String data2)throws GWTException;

    /**
     * Eleven arguments ending in three primitive booleans. statusValue and resultField are String
     * lists.
     */
    List<ToDoModel> getTasks(String sessionId, String dataId, String formname, String condition, List<String> statusValue, List<String> resultField, String mapping, String qfEditor, boolean res, boolean str, boolean d)throws GWTException;
    /**
     * paginStart is a primitive int, so a value must always be sent.
     */
    List<ToDoModel> getToDoFromDocumentCockpit(String sessionId, String dataId, String dataId2, String dataId3, String dataId4, String hidePublicationType,String dataId5,String mimetype, String languageID, int paginStart)throws GWTException;


	/**
	 * These download methods take a userId String in addition to the session id.
	 */
	List<DownloadModel> getMyDownloads(String sessionId, String userId) throws GWTException;
	List<DownloadModel> getMyOwnDownloadJobs(String sessionId, String userId) throws GWTException;
	Boolean deleteMyOwnDownloadJobs(String sessionId, String userId, List<DownloadModel> selected) throws GWTException;
	/**
	 * downloadId is declared as a String-to-Object map, and acceptOnError is a nullable Boolean.
	 */
	Boolean execDownload(String sessionId, Map<String, Object> downloadId,String downloadName, String downloadType, List<PubTreeGridItemModel> downloadAdditionalData,Boolean acceptOnError,String b2) throws GWTException;
	/**
	 * The parameter named publicationId is a primitive boolean.
	 */
	List<PublicationHistoryModel> getPublicationPlaceholderHIstory(String sessionId, String vcUri,boolean publicationId) throws GWTException;
	List<PlaceholderHistoryModel> getPlaceholderHistory(String sessionId, String publicationId, String language, String siteMapId) throws GWTException;
	/**
	 * Takes a whole PlaceholderHistoryModel, the type getPlaceholderHistory returns.
	 */
	List<PlaceholderHistoryDetailModel> getPlaceholderHistoryDetail(String sessionId, PlaceholderHistoryModel history, boolean b, String language, String siteMapId) throws GWTException;
	Boolean deletePlaceholderHistory(String sessionId, List<PlaceholderHistoryModel> selectedTreeElements,String language, String siteMapId) throws GWTException;
	List<SimpleModel> getParameterGroups(String sessionId) throws GWTException;
	List<ParamModel> getParamtersByGroup(String sessionId, String id,Map<String, String> params) throws GWTException;
	/**
	 * Returns DeletedParamModel lists, which permanentDeleteParams, restoreDeletedParams and
	 * getTreeForDeletedParams accept.
	 */
	List<DeletedParamModel> getDeletedParams(String sessionId, Map<String, String> selectedTreeElements) throws GWTException;
	Boolean permanentDeleteParams(String sessionId, List<DeletedParamModel> selectedTreeElements) throws GWTException;
	Boolean restoreDeletedParams(String sessionId, List<DeletedParamModel> selectedTreeElements) throws GWTException;
	/**
	 * Both ids are nullable Integers.
	 */
	List<ActionModel> getCScripts(String sessionId, Integer id,Integer spreadId) throws GWTException;
	List<ExtSimplePubModel> getTreeForDeletedParams(String sessionId, List<DeletedParamModel> selectedTreeElements) throws GWTException;
	Boolean unLockDocument(String sessionId, String docId) throws GWTException;
	List<NoteDetailModel> getNoteDetails(String sessionId, String noteId, String languageId) throws GWTException;
	List<PublicationSimpleModel> getRootPublications(String sessionId, String query) throws GWTException;
	List<SimpleWorkflowModel> getWorkflowTree(String sessionId, String languageId) throws GWTException;
	/**
	 * docId is a list of Strings, and ascendingOrder is a primitive boolean.
	 */
	List<MassErrorModel> setWorkflowStepForDocuments(String sessionId,List<String> docId, String docName, String workflowStepId,boolean ascendingOrder) throws GWTException;
	/**
	 * This execCscript overload declares HashMap rather than Map, so callers must pass a HashMap.
	 * GWT serializes the Date argument as well.
	 */
	Boolean execCscript(String sessionId, Integer actionTypeId, HashMap<String, String> login,Date minDate) throws GWTException;
	List<MasterPageXDocumentModel> getMasterPageForDocument(String sessionId, String docId) throws GWTException;
	List<SimpleModel> getMasterPagesNames(String sessionId, String docId, String languageId) throws GWTException;
	List<MassErrorModel> setWorkflowProcessForDocuments(String sessionId, List<String> docId,String langName, String stackTraceElements2) throws GWTException;
	/**
	 * Also declares a concrete HashMap parameter, and returns a String.
	 */
	String insertUpdateWfmStatusOfObject(String sessionId, HashMap<String, String> values, String objectId) throws GWTException;
	

	/**
	 * languageId is a primitive int here, although most other languageId parameters in this
	 * interface are Strings.
	 */
	Boolean checkParamIdentifier(String sessionId, String dataId,int languageId)throws GWTException;
	Boolean publicationTypeDeletePrecheck(String sessionId, String templateId)throws GWTException;

	List<BusinessRulesModel> getBusinessRules(String sessionId, BusinessRulesModel config)throws GWTException;
	List<GuiParametersMethodModel> getPluginMethodsByType(String sessionId, String imgId,String ruleType)throws GWTException;
	List<GuiParameterModel> getGuiParameters(String sessionId, String brId,Map<String, Object> p2)throws GWTException;
	/**
	 * maxSeverity is a primitive int, and the three trailing Boolean flags are boxed and may be
	 * null.
	 */
	List<BusinessRuleResultModel> execBusinessRules(String sessionId, List<BusinessRulesModel> br,String id, int maxSeverity,String scale, Boolean showPopup,Boolean appendEvent,Boolean showConfirmation)throws GWTException;
	/**
	 * selected is a list of Integer ids, followed by a String, an int and two primitive booleans.
	 */
	List<BusinessRuleResultModel> getBusinessRulesResults(String sessionId, List<Integer> selected,String th, int i,boolean b,boolean b2)throws GWTException;
	String execPluginMethod(String sessionId, String brId, String listIds,Map<String, Object> params)throws GWTException;
	/**
	 * Takes a String-to-Object map and a list of PublicationTreeSelectionModel, and returns
	 * GuiParameterModel items.
	 */
	List<GuiParameterModel> execPluginMethodWithGUIResult(String sessionId, String id,String brId, Map<String, Object> repeatCounter,List<PublicationTreeSelectionModel> selectedMethodIdx)throws GWTException;

	/**
	 * The final argument is a primitive int, and the DocumentStatusModel list is serialized in
	 * full.
	 */
	List<DocumentCockpitModel> getDocumentsRecursive4Cockpit(String sessionId,Map<String, String> params, List<DocumentStatusModel> re,String source, int i)throws GWTException;
	List<GuiParameterModel> refreshGuiParameters(String sessionId, String id,Map<String, Object> repetition)throws GWTException;
	
	
	
    /**
     * searchTerms is a list of Strings, sent whole with the request.
     */
    List<PublicationSimpleModel> getPublictionsByPublication(String sessionId, String pubId, String filter, String type, List<String> searchTerms) throws GWTException;
	Boolean changePhysicaldocspresentationPreCheck(String sessionId) throws GWTException;
	Boolean updateParamForDocument(String sessionId, List<String> docIds) throws GWTException;
	String getOnDoubleClickOnDocument(String sessionId) throws GWTException;
	/**
	 * Returns a map from String keys to String values.
	 */
	Map<String, String> getLockedNodes(String sessionId, List<String> selected,boolean b) throws GWTException;
	String getDocumentLabel(String sessionId, String docId) throws GWTException;
	/**
	 * writeAccessForOwner is a primitive boolean, and the result is a MassErrorModel list like the
	 * other bulk set methods.
	 */
	List<MassErrorModel> setWorkflowStepForDocumentsAdmin(String sessionId,
			List<String> selectedTreeElements, String elementId, boolean writeAccessForOwner) throws GWTException;
	/**
	 * Returns the item list rather than the String that moveTreeElement returns.
	 */
	List<PubTreeGridItemModel> moveTreeElements(String sessionId, String sourceElementId, List<PubTreeGridItemModel> select,
			String dropPosition) throws GWTException;

	/**
	 * itemIds is passed as one String, not as a list.
	 */
	List<String> getParentPublicationList(String sessionId, String itemIds, String publicationId) throws GWTException;
	
	List<String> getPublicationListForFold(String sessionId,
			String siteMapId) throws GWTException;
	String foldPublicationPreCheck(String sessionId, String siteMapId) throws GWTException;

	/**
	 * The only method with no throws clause, so a server-side exception cannot reach the client as
	 * GWTException. It arrives in the async callback's onFailure as a generic invocation failure.
	 * The sender address comes last, after to, subject and body.
	 */
	String sendEmail(String sessionId, String to, String subject, String body, String from);

	/**
	 * Creates the asynchronous client proxy for this service.
	 */
	public static class Util {
        /**
         * GWT.create runs deferred binding: the RPC generator builds a proxy for
         * PublicationService that implements PublicationServiceAsync, which is why the cast holds.
         * Each call returns a new proxy instance. GWT.create works only in GWT-compiled client
         * code or GWT test environments, so calling this from plain server-side Java fails.
         */
        public static PublicationServiceAsync getInstance(){
            return (PublicationServiceAsync) GWT.create(PublicationService.class);
        }
    }
	
}
