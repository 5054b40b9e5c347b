/*
 * Declares the client half of a GWT RPC service covering publications, documents, spreads,
 * libraries, templates, parameters, find-and-replace sets, rights, workflows and downloads. Each
 * method starts a remote call and returns at once. The outcome arrives later through the
 * AsyncCallback passed as the last parameter, whose type argument is the value the server sends
 * back. GWT RPC pairs this interface by name with a synchronous service interface that has the
 * same method names and parameters without the callback, and GWT.create builds the proxy that
 * implements it. Calls started together may finish in any order, so a step that needs an earlier
 * result must be started from that result's callback.
 */
package com.velmedex.publication.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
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

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every method returns void because its result is delivered only through the callback. onFailure
 * receives both exceptions raised by the call and transport failures, so callers need to handle
 * both branches. Every argument and result type must be serializable by GWT RPC, and arguments are
 * serialized when the call is made. Boxed parameters such as Boolean and Integer can carry null as
 * a value distinct from false or zero, while primitive int and boolean parameters always carry a
 * value.
 */
public interface PublicationServiceAsync {

	/**
	 * panelId is a primitive int, so a panel id must always be supplied; the matching statements
	 * arrive as a list in onSuccess.
	 */
	void getListOfPanelStatement(String sessionId, int panelId, AsyncCallback<List<PanelStatementModel>> callback);
	
	/**
	 * Combines tree loading under parent with paging through currentPage, sorting through
	 * orderByField and several filters. The start and end dates are plain Strings, so their format
	 * is agreed with the server rather than checked by this signature. The unnamed boolean b and
	 * the manualFilters set are passed through as they stand; a Set is used so the same filter
	 * cannot be sent twice.
	 */
	void getPublicationList(String sessionId,
			PubTreeGridItemModel parent, boolean b, int currentPage,
			String orderByField, String dropDownFilter, String searchItem,
			String startDate, String endDate,
			boolean showDeleted, Set<String> manualFilters,
			AsyncCallback<List<PubTreeGridItemModel>> callback);

	/**
	 * The String passed to onSuccess is the server's only reply to this write. sortOrder is a
	 * boxed Integer and may be null, while hierarchyId and sortHierarchy are primitive ints and
	 * always carry a value. inheritanceModel travels as a whole serialized object alongside the
	 * flat fields.
	 */
	void insertUpdatePucPublication(String sessionId, String id, String name,
			String typeId, String status, String description,
			String parentPubId, Integer sortOrder, int hierarchyId,
			int sortHierarchy, String publicationId, String pubCode,
			InheritModel inheritanceModel, AsyncCallback<String> callback);

	void getPucMasterDocuments(String sessionId, Boolean activeOnly,
			String publicationId, String language,
			AsyncCallback<List<DocumentModel>> callback);

	void getPucPublicationTypes(String sessionId, String defaultTypeId,
			String language, String statusId, AsyncCallback<List<PublicationTypeModel>> callback);

	/**
	 * This is the only method here that takes a user name and password instead of a session string
	 * as its first argument; its result is a single String.
	 */
	void getSessionID(String userName, String password,
			AsyncCallback<String> callback);

	/**
	 * Asks for write access to one object by id and reports the outcome as a Boolean, so false and
	 * onFailure are separate results that callers must tell apart.
	 */
	void requestWriteAccess(String sessionId, String objectId, AsyncCallback<Boolean> callback);

	/**
	 * Moves a single object by id. moveTreeElements below moves a list of tree items and returns
	 * items instead of a String.
	 */
	void moveTreeElement(String sessionId, String objectId, String targetId,
			String moveMode, AsyncCallback<String> callback);

	/**
	 * params is a Map with Object values, so it can carry values of any serializable type. Because
	 * of this, the GWT RPC generator has to be ready to serialize every type it knows for these
	 * calls.
	 */
	void duplicateTreeElement(String sessionId, String objectId,
			String targetId, String language, String duplicateMode,
			String postfix, Map<String, Object> params, AsyncCallback<String> callback);

	/**
	 * mode is a boxed Integer and may be sent as null. items carries a list of tree rows along
	 * with the publication id and language.
	 */
	void getSpreads(String sessionId, String publicationId, String language,
			Integer mode, String filter, List<PubTreeGridItemModel> items,
			AsyncCallback<List<SpreadModel>> callback);

	void getProducts(String sessionId, String id, String language,
			String joinMode, AsyncCallback<List<ProductModel>> callback);

	/**
	 * Unlike most writes here, this one returns the created DocumentModel rather than a flag, so
	 * the caller receives the server's view of the new document. selectedMaster is a loosely typed
	 * map.
	 */
	void crateDocumentAndLinkWithMaster(String sessionId, String publicationId,
			String name, String statusId, String typeId, String language, boolean isRoot,
			Map<String, Object> selectedMaster, String comment, AsyncCallback<DocumentModel> callback);

	/**
	 * activeOnly is a boxed Boolean, so null can be sent as a third value next to true and false.
	 */
	void getListOfDocumentStatus(String sessionId, Boolean activeOnly, AsyncCallback<List<DocumentStatusModel>> callback);

	void getNotes(String sessionId, String language, String noteText,
			String noteTypeId, String notePanel, String documentColRowId,
			AsyncCallback<List<NoteModel>> callback);

	/**
	 * Every filter is passed as a String, including dueDate and priority; only currentPage is a
	 * primitive int.
	 */
	void getToDoFromDocumentCockpit(String sessionId, String filter,
			String status, String type, String priority, String assignemnt,
			String dueDate, String documentText, String noteText,
			int currentPage,
			 AsyncCallback<List<ToDoModel>> callback);

	void registerInDB(String sessionId, String fileName, String path,
			String language, String name, String comment, String status,
			String typeId, AsyncCallback<Boolean> callback);

	void getCScripts(String sessionId, Integer entityTypeId,
			Integer categoriTypeId, AsyncCallback<List<ActionModel>> callback);

	void getDocumentList(String sessionId, AsyncCallback<List<CheckInDocModel>> callback);

	void unLockDocument(String sessionId, String docname, AsyncCallback<Boolean> callback);

	void documentClose(String sessionId, PubTreeGridItemModel item,
			AsyncCallback<Boolean> callback);

	/**
	 * This is the only method whose session parameter is named session instead of sessionId. It
	 * takes both a newItem and an oldItem spread, along with paging, ordering and a list of tree
	 * rows.
	 */
	void getSpreadsForGallery(String session, String OPUBDocumentId,
			String language, Integer filterMode, String filter,
			SpreadModel newItem, SpreadModel oldItem,
			String bySetupPublication, int currentPage, String orderBy,
			List<PubTreeGridItemModel> items, AsyncCallback<List<SpreadModel>> callback);

	/**
	 * The page count and the unnamed int i are primitives, while startNumber is a String, so a
	 * start value that is not numeric can still be sent.
	 */
	void addSpreads(String sessionId, String epubId, int numberOfPages, int i, String startNumber, String pageSetup,
			String typeId, AsyncCallback<Boolean> callback);

	/**
	 * The unnamed boolean b is passed through as it stands.
	 */
	void getPublicationPlaceholderHIstory(String sessionId,
			String objectTypeId, boolean b,
			AsyncCallback<List<PublicationHistoryModel>> callback);

	void getPlaceholderHistory(String sessionId, String objectId,
			String objectTypeId, String startDate,
			AsyncCallback<List<PlaceholderHistoryModel>> callback);

	void getPlaceholderHistoryDetail(String sessionId,
			PlaceholderHistoryModel selected, boolean isPublicationOptions,
			String activityTypeId, String filters,
			AsyncCallback<List<PlaceholderHistoryDetailModel>> callback);

	/**
	 * Takes the rows to delete together with the owning object id and type id; the outcome is only
	 * a Boolean.
	 */
	void deletePlaceholderHistory(String sessionId,
			List<PlaceholderHistoryModel> selectedItems, String objectId,
			String objectTypeId, AsyncCallback<Boolean> callback);
	
	/**
	 * isRead and isLocked are Strings rather than booleans, so their accepted values are fixed by
	 * the server side. The reply is a String.
	 */
	void updatePucDocument(String sessionId, String documentId, String name, String typeId,
			String statusId, String isRead, String isLocked, AsyncCallback<String> callback);

	void getMasterDocumentByPublicationID(String sessionId,
			String publicationId, boolean active, boolean linked,
			boolean inSelection, String searchCriteria,
			AsyncCallback<List<DocumentModel>> callback);

	void getListOfMasterDocumentStatus(String sessionId,
			String masterDocumentId, AsyncCallback<List<DocumentStatusModel>> callback);

	/**
	 * values is declared as a HashMap rather than a Map, so callers must pass a HashMap instance.
	 */
	void insertUpdateWfmStatusOfObject(String sessionId, HashMap<String, String> values, String objectRowId,
			AsyncCallback<String> callback);

	void getPublicationsByMasterDocumentId(String sessionId,
			String masterDocumentId,
			AsyncCallback<List<PubTreeGridItemModel>> callback);

	/**
	 * Links one master document to many publications. addMasterDocumentToPublication below is the
	 * mirror case, one publication with many masters, and it adds an addAll flag.
	 */
	void addPublicationToMasterDocument(String sessionId,
			String masterDocumentId, List<String> publicationIds,
			AsyncCallback<Boolean> callback);

	void addMasterDocumentToPublication(String sessionId, String publicationId,
			List<String> masterIds, boolean addAll,
			AsyncCallback<Boolean> callback);

	/**
	 * The allMasters flag and the filter string travel together;
	 * getNotLinkedPublicationForMasterDocument is the reverse query and takes only an id.
	 */
	void getNotLinkedMasterDocumentForPublication(String sessionId,
			String publicationId, boolean allMasters, String language,
			String filter, AsyncCallback<List<DocumentModel>> callback);

	void getNotLinkedPublicationForMasterDocument(String sessionId,
			String publicationId,
			AsyncCallback<List<PubTreeGridItemModel>> callback);

	/**
	 * getLibrarySatusTypes and getLibraryValidForTypes both deliver DocumentStatusModel lists, so
	 * the status model type is reused here for library lookups.
	 */
	void getLibrarySatusTypes(String sessionId, String statusTypeId,
			AsyncCallback<List<DocumentStatusModel>> callback);

	void getLibraryValidForTypes(String sessionId, String validPublId,
			AsyncCallback<List<DocumentStatusModel>> callback);

	void getLibraries(String sessionId, String localization,
			AsyncCallback<List<LibraryModel>> callback);

	/**
	 * libraryId is a boxed Integer, while the isActive flag is a String. getLibraryAssets below
	 * takes a String asset id and returns a different element type.
	 */
	void getLibraryAsset(String sessionId, Integer libraryId,
			String isActive,
			AsyncCallback<List<LibraryAssetModel>> callback);

	void getPublicationForLibraty(String sessionId, Integer libraryId,
			boolean allPublications, AsyncCallback<List<SimplePubModel>> callback);

	void getLibrayForPublication(String sessionId, String publicationId,
			boolean allPublications, AsyncCallback<List<LibraryModel>> callback);

	void setLibraryStatus(String sessionId, Integer libraryId,
			String libraryStatusID, AsyncCallback<Boolean> callback);

	void setLibraryValidFor(String sessionId, Integer libraryId,
			String libraryValidForID, AsyncCallback<Boolean> callback);

	void deleteLibrary(String sessionId, Integer libraryId,
			AsyncCallback<Boolean> callback);

	/**
	 * One call carries both the ids to link and the ids to unlink. Library ids are Integers and
	 * publication ids are Strings, matching linkUnlinkLibraryForPublication below, which also
	 * takes a boxed linkAll flag.
	 */
	void linkUnlinkPublicationForLibrary(String sessionId, Integer libraryId,
			List<String> linkSourceIds, List<String> unLinkSourceIds,
			AsyncCallback<Boolean> callback);

	void linkUnlinkLibraryForPublication(String sessionId, String sourceId,
			List<Integer> linkTargetIds, List<Integer> unLinkTargetIds,
			Boolean linkAll, AsyncCallback<Boolean> callback);

	void insertUpdatePublicationType(String sessionId,
			PublicationTypeModel pubType, AsyncCallback<Boolean> callback);

	/**
	 * Deletes a list of type models in one call. publicationTypeDeletePrecheck further down takes
	 * a single type id and returns a Boolean.
	 */
	void deletePublicationType(String sessionId,
			List<PublicationTypeModel> selection, AsyncCallback<Boolean> callback);

	void getPublicationForTemplate(String sessionId, String templateId,
			boolean allPublications, AsyncCallback<List<SimplePubModel>> callback);

	/**
	 * Adds paging through currentPage and sorting through orderByField to the template lookup;
	 * getPageTemplatesForPublication has the same shape without those two.
	 */
	void getTemplatesForPublication(String sessionId, String sourceId,
			boolean allTemplates, String filter, boolean allPublications,
			int currentPage, String orderByField,
			AsyncCallback<List<TemplateModel>> callback);

	void getAllTemplates(String sessionId, 
			AsyncCallback<List<TemplateModel>> callback);

	/**
	 * The publication-side link call takes a boxed linkAll flag. The template-side call below
	 * takes only the two id lists. linkUnlinkPageTemplateForPublication and
	 * linkUnlinkPublicationForPageTemplate repeat the same pair.
	 */
	void linkUnlinkTemplateForPublication(String sessionId,
			String idPublication, List<String> linkSourceIds,
			List<String> unLinkSourceIds, Boolean linkAll,
			AsyncCallback<Boolean> callback);

	void linkUnlinkPublicationForTemplate(String sessionId,
			String idTemplatt, List<String> linkTargetIds,
			List<String> unLinkTargetIds, AsyncCallback<Boolean> callback);

	/**
	 * Takes a parent DeletedPubModel and delivers a list of the same type, so tree levels are
	 * loaded one parent at a time.
	 */
	void getDeletedTreeData(String sessionId, 
			DeletedPubModel parent, AsyncCallback<List<DeletedPubModel>> callback);

	

	/**
	 * pernamentDeleteElements and restoreElements take the same list type, so one selection of
	 * deleted rows can be sent to either call.
	 */
	void pernamentDeleteElements(String sessionId, 
			List<DeletedPubModel> selectdElements,
			AsyncCallback<Boolean> callback);

	void restoreElements(String sessionId, 
			List<DeletedPubModel> selectdElements,
			AsyncCallback<Boolean> callback);

	/**
	 * Sends product filters as Strings, including the seven numbered parameters. currentPage is a
	 * primitive int, and active is a boxed Boolean that can be null.
	 */
	void getProductList(String sessionId, String productID,
			String productName, String productTypeId,
			String productStatusId, String remark, String parameter1,
			String parameter2, String parameter3, String parameter4,
			String parameter5, String parameter6, String parameter7,
			int currentPage, String orderByField,  Boolean active, 
			String spreadID, String publicationID,
			AsyncCallback<List<ProductTreeModel>> callback);

	/**
	 * getProductsForDocument and setProductsForDocument share the ProductTreeModel element type,
	 * so a loaded list can be edited and sent back as is.
	 */
	void getProductsForDocument(String sessionId, String documentID,
			AsyncCallback<List<ProductTreeModel>> callback);

	void setProductsForDocument(String sessionId, String documentID,
			List<ProductTreeModel> values, AsyncCallback<Boolean> callback);

	void getFindStatements(String sessionId, Integer currentFNRSetId,
			AsyncCallback<List<FindStatementModel>> callback);

	void getTemplateForDocument(String sessionId, String epubId,
			String isActive, String publicationId,
			AsyncCallback<List<TemplateModel>> callback);

	void getTemplateDomains(String sessionId,
			AsyncCallback<List<SimpleModel>> callback);

	void getPublicationsForright(String sessionId, String userId,
			 AsyncCallback<List<PubTreeGridItemModel>> callback);

	void getTeams(String sessionId, String selectedPubId,
			AsyncCallback<List<AccessModel>> callback);

	void getPersons(String sessionId, String selectedPubId,
			AsyncCallback<List<AccessModel>> callback);

	/**
	 * Works on one publication, with two unnamed booleans passed as they stand. setRightForPubs
	 * further down takes a list of ids with canWrite and canRead flags.
	 */
	void setRightForPub(String sessionId, String idPublication,
			AccessModel teamPerson, boolean selected, boolean selected2,
			AsyncCallback<Boolean> callback);

	void getPublicationListForPlaceholderArchive(String sessionId,
			PubTreeGridItemModel parent, 
			AsyncCallback<List<PubTreeGridItemModel>> callback);

	/**
	 * Both maps send String keys with Integer values in one request.
	 */
	void setCrossPlaceholderArchive(String sessionId,
			Map<String, Integer> idLocalizationObject,
			Map<String, Integer> idPublicationObject,
			AsyncCallback<Boolean> callback);

	void getLanguagesList(String sessionId,
			AsyncCallback<List<LanguageModel>> callback);

	void insertUpdateLanguages(String sessionId, LanguageModel preparedBean,
			AsyncCallback<Boolean> callback);

	void getDocumentXLanguage(String sessionId, String documentID,
			String activeOnly, 
			AsyncCallback<List<LanguageXDocumentModel>> callback);

	/**
	 * linkedDocumentRowId is sent together with the element and language.
	 */
	void setDefaultLanguageForDocument(String sessionId, String elementId,
			String language, String linkedDocumentRowId, AsyncCallback<Boolean> callback);

	void deleteDocumentXLanguage(String sessionId, String languageSetId,
			String languageSelectedId, String documentId,
			AsyncCallback<Boolean> callback);

	void getLanguagesForDocument(String sessionId, String documentID,
			boolean allLanguages, AsyncCallback<List<LanguageModel>> callback);

	/**
	 * Sends the full list and the selected list separately, so the server receives both sets in
	 * one call.
	 */
	void saveLanguagesForDocument(String sessionId, String documentId,
			List<LanguageModel> itemsAll, List<LanguageModel> itemsSelected, AsyncCallback<Boolean> callback);

	/**
	 * The reply maps each String key to a list of DocumentStatusModel. That list type is the same
	 * one getDocumentsRecursive4Cockpit takes as dateTypeModel.
	 */
	void getDocumentStatusTypeSet(String sessionId, Map<String, String> params, 
			AsyncCallback<Map<String,List<DocumentStatusModel>>> callback);

	/**
	 * params is the same Map<String, String> shape passed to getDocumentStatusTypeSet; currentPage
	 * is a primitive int.
	 */
	void getDocumentsRecursive4Cockpit(String sessionId, Map<String, String> params,
			List<DocumentStatusModel> dateTypeModel, String currentPublicationId,
			int currentPage, AsyncCallback<List<DocumentCockpitModel>> callback);

	void getPublicationForPageTemplate(String sessionId, String id, boolean allPublications, 
			AsyncCallback<List<SimplePubModel>> callback);

	void getPageTemplatesForPublication(String sessionId, String sourceId,
			boolean allTemplates, String filter, boolean allPublications, 
			AsyncCallback<List<PageTemplateModel>> callback);

	void getAllPageTemplates(String sessionId, 
			AsyncCallback<List<PageTemplateModel>> callback);

	void linkUnlinkPageTemplateForPublication(String sessionId, String idPublication,
			List<String> linkSourceIds, List<String> unLinkSourceIds, Boolean linkAll, 
			AsyncCallback<Boolean> callback);

	void linkUnlinkPublicationForPageTemplate(String sessionId, String idTemplatt,
			List<String> linkTargetIds, List<String> unLinkTargetIds, 
			AsyncCallback<Boolean> callback);

	/**
	 * changeMode is a primitive int, so a mode must always be given.
	 */
	void setChangeFirstPageSeq(String sessionId, String publicationRowID,
			String documentRowID, int changeMode, AsyncCallback<Boolean> callback);

	void getCurrentFirstPage(String sessionId, String currentPublicationId,
			String orderByField, AsyncCallback<String> callback);

	/**
	 * The sort value comes back as a boxed Integer, so onSuccess can receive null.
	 */
	void getLastPublicationSort(String sessionId, String currentPublicationId, 
			AsyncCallback<Integer> callback);

	void synchronizePublicationRightForOwner(String sessionId, 
			AsyncCallback<Boolean> callback);

	void getDBName(String sessionId, AsyncCallback<String> callback);

	/**
	 * The unnamed boolean flag and the ids list are passed alongside parent.
	 */
	void getOnlyPublicationList(String sessionId,
			PubTreeGridItemModel parent, List<String> ids, boolean flag,
			AsyncCallback<List<PubTreeGridItemModel>> callback);

	/**
	 * Every field, including both dates, is sent as a String in one call.
	 */
	void setPublicationNameAndTypeAndStatus(String sessionId,
			String publicationId, String name, String type, String status,
			String description, String startDate, String endDate,
			String language, AsyncCallback<Boolean> callback);

	/**
	 * getDocumentDetails and getPublicationDetails have identical parameter lists and both deliver
	 * ExtendSimpleModel rows.
	 */
	void getDocumentDetails(String sessionId, PubTreeGridItemModel item,
			Map<String, String> queryParam, 
			AsyncCallback<List<ExtendSimpleModel>> callback);

	void getPublicationDetails(String sessionId, PubTreeGridItemModel item,
			Map<String, String> queryParam, 
			AsyncCallback<List<ExtendSimpleModel>> callback);

	/**
	 * This overload takes one element id and a boxed isPublication flag. preCheckTreeElements
	 * takes a list of items with the same flag, and the second preCheckTreeElement overload takes
	 * a list with a primitive objectTypeId. GWT resolves overloads by their parameter types.
	 */
	void preCheckTreeElement(String sessionId, String elementId,
			Boolean isPublication, AsyncCallback<Boolean> callback);

	void preCheckDocumentCloseOpenOn(String sessionId, String elementId,
			AsyncCallback<Boolean> callback);

	void preCheckDocumentCloseOpenBy(String sessionId, String elementId,
			AsyncCallback<Boolean> callback);

	void getMasterPagesNames(String sessionId, String publicationId, String language,
			AsyncCallback<List<SimpleModel>> callback);

	void getPageTemplatesForDocument(String sessionId, String documentId,
			 AsyncCallback<List<PageTemplateModel>> callback);

	void documentNamePreCheck(String sessionId, String docName,
			 AsyncCallback<Boolean> callback);

	/**
	 * The reply is a String rather than a Boolean.
	 */
	void markDeleteTreeElements(String sessionId, List<PubTreeGridItemModel> items,
			AsyncCallback<String> callback);

	void checkMasterDocuments(String sessionId, String publicationId,
			AsyncCallback<Boolean> callback);

	void preCheckTreeElements(String sessionId, List<PubTreeGridItemModel> items,
			Boolean isPublication, AsyncCallback<Boolean> callback);

	void getLibraryAssets(String sessionId, String assetId, String isActive,
			String publicationId, String noPublId,
			AsyncCallback<List<LibraryAssetXdocumentModel>> callback);

	/**
	 * The two primitive flags isActive1 and isActive2 are passed as they stand.
	 */
	void getAllParams(String sessionId, Map<String, String> queryParam,
			String language, boolean isActive1, boolean isActive2,
			AsyncCallback<List<ParamModel>> callback);

	void getAllDropDown(String sessionId, 
			AsyncCallback<List<PucParamDropdownModel>> callback);

	void getAllDropDownDefValue(String sessionId, int dropdownId,
			boolean onlyActive, 
			AsyncCallback<List<PucParamDropdownValueModel>> callback);

	/**
	 * parameterId is a boxed Integer and may be null. The delivered list element type is the same
	 * one insertUpdateParam takes as linksData.
	 */
	void getPucPublicationTypesXParam(String sessionId,
			String sourceBucketTypeId, String language, String statusId, 
			Integer parameterId, AsyncCallback<List<PublicationTypeXParamModel>> callback);

	/**
	 * Returns the saved ParamModel, so the caller gets the server's copy after the write. isNew is
	 * a primitive boolean sent with the entity.
	 */
	void insertUpdateParam(String sessionId, ParamModel paramEntity,
			List<PublicationTypeXParamModel> linksData, boolean isNew, AsyncCallback<ParamModel> callback);

	void paramXPubCheck(String sessionId, Integer paramId, AsyncCallback<Boolean> callback);

	void getParamsForPubType(String sessionId, 
			String publicationTypeId, Map<String, String> queryParam,
			AsyncCallback<List<ParamXPubTypeModel>> callback);

	void insertUpdatePucParamXPucPublication(String sessionId,
			String publicationRowId, List<ParamModel> paramsListForLinking, AsyncCallback<Boolean> callback);

	void deletePucParamXPucPublication(String sessionId,
			List<Integer> paramXPubIds, 
			AsyncCallback<Boolean> callback);

	/**
	 * The dropdown family returns saved models from its insert/update calls and a Boolean from its
	 * delete calls; deleteDropDownsPreCheck takes the same list type as
	 * deletePucParamDropdownModels.
	 */
	void insertUpdatePucParamDropdownModel(String sessionId, 
			PucParamDropdownModel dropDown,
			AsyncCallback<PucParamDropdownModel> callback);

	void deletePucParamDropdownModels(String sessionId, 
			List<PucParamDropdownModel> dropDowns,
			AsyncCallback<Boolean> callback);

	void insertUpdatePucParamDropdownValueModels(String sessionId,
			List<PucParamDropdownValueModel> values,
			AsyncCallback<List<PucParamDropdownValueModel>> callback);

	void insertUpdatePucParamDdLanguageValueModels(String sessionId,
			List<PucParamDdLanguageValueModel> language,
			AsyncCallback<List<PucParamDdLanguageValueModel>> callback);

	void deletePucParamDropdownValueModels(String sessionId,
			List<PucParamDropdownValueModel> values,
			AsyncCallback<Boolean> callback);

	void getDropDownValueLanguage(String sessionId, Integer dropDwnValueId,
			String language, String onlyInActive,
			AsyncCallback<List<PucParamDdLanguageValueModel>> callback);

	void deletePucParamDdLanguageValueModels(String sessionId,
			List<PucParamDdLanguageValueModel> language,
			AsyncCallback<Boolean> callback);

	void getLanguages(String sessionId, String language,
			String typeOfDetailDisplay, AsyncCallback<List<CometLanguageModel>> callback);

	void getCountries(String sessionId, String language,
			String typeOfDetailDisplay, AsyncCallback<List<CometCoutryModel>> callback);

	void getParamsForPublication(String sessionId, String pubRowId,
			 AsyncCallback<List<ParamForPubModel>> callback);

	void insertUpdatePucParamPublication(String sessionId,
			List<PucPublicationParamModel> values, AsyncCallback<Boolean> callback);

	/**
	 * selectedParamIds is a String array rather than a List; arrays are serializable by GWT RPC
	 * like lists.
	 */
	void updatePublicationParameter(String sessionId,
			String[] selectedParamIds, Integer paramValue,
			AsyncCallback<Boolean> callback);

	void getParamsForDocument(String sessionId, String documentRowId,
			 AsyncCallback<List<ParamForDocModel>> callback);

	void insertUpdatePucParamDocument(String sessionId,
			List<PucDocumentParamModel> values, AsyncCallback<Boolean> callback);

	void updateParamListForPublication(String sessionId,
			String idPublication, Boolean doInherit, 
			AsyncCallback<Boolean> callback);

	void deleteParam(String sessionId, List<Integer> selectedParamIds,
			AsyncCallback<Boolean> callback);

	void deleteDropDownsPreCheck(String sessionId, 
			List<PucParamDropdownModel> dropDownsSelected,
			AsyncCallback<Boolean> callback);

	/**
	 * Mixes boxed flags, which may be null, with the primitive valueId, which always carries a
	 * value.
	 */
	void setParametersForPublication(String sessionId, List<String> selectedParamIds,
			Integer bySpread, Boolean setInactive, Boolean setActive,
			List<String> selected, Boolean doRecursive, int valueId, 
			AsyncCallback<Boolean> callback);

	void getPublicationsByType(String sessionId, List<String> selectedTypes,
			 AsyncCallback<List<SimplePubModel>> callback);

	/**
	 * Sends a source and a target dropdown value together so one call can change their relative
	 * order.
	 */
	void setSortForDDvalue(String sessionId, PucParamDropdownValueModel source,
			PucParamDropdownValueModel target,
			 AsyncCallback<Boolean> callback);

	
	void getAllFindNreplace(String sessionId,
			AsyncCallback<List<PucFindAndReplaceModel>> callback);

	void deleteFindNreplaces(String sessionId,
			List<PucFindAndReplaceModel> selectedDelItems,
			AsyncCallback<Boolean> callback);

	void getFindNreplaceValues(String sessionId, Integer currentFNRSetId,
			AsyncCallback<List<PucFindAndReplaceValueModel>> callback);

	void insertUpdateFindAndReplaceValues(String sessionId,
			List<PucFindAndReplaceValueModel> values,
			AsyncCallback<Boolean> callback);

	void insertUpdateFindAndReplace(String sessionId,
			PucFindAndReplaceModel currentFindAndReplaceModel, 
			AsyncCallback<PucFindAndReplaceModel> callback);

	/**
	 * Takes an Integer id, two primitive flags and a query map, and delivers set models.
	 */
	void getFindNReplaceSetJoinedOfFNR(String sessionId,
			Integer fnrId, boolean showNotAssign, Map<String, String> queryParam,
			boolean flag,
			 AsyncCallback<List<PucFindAndReplaceSetModel>> callback);

	/**
	 * deleteFindNReplaceXSet and insertUpdateFindNreplaceXset send whole set models. The variants
	 * ending in 2 send plain Integer id lists instead.
	 */
	void deleteFindNReplaceXSet(String sessionId,
			List<PucFindAndReplaceSetModel> assignedToDelete, Integer currentFNRSetId,
			AsyncCallback<Boolean> callback);

	void insertUpdateFindNreplaceXset(String sessionId,
			List<PucFindAndReplaceSetModel> availableToInsert,
			Integer currentFNRSetId,
			AsyncCallback<Boolean> callback);

	void getFindNReplaceJoinedToSet(String sessionId, Integer fnrId, 
			boolean showAssigned,
			AsyncCallback<List<PucFindAndReplaceXsetModel>> callback);

	void deleteFindNReplaceXSet2(String sessionId,
			List<Integer> selectandRSetIds, Integer findStatementId,
			AsyncCallback<Boolean> callback);

	void insertUpdateFindNreplaceXset2(String sessionId,
			List<Integer> selectedSetIds, Integer fnrId,
			AsyncCallback<Boolean> callback);

	/**
	 * valueType is a boxed Integer sent alongside the new value.
	 */
	void setSortForFNRXSet(String sessionId, Integer findAndReplaceSetId,
			Integer newValue, Integer valueType,
			AsyncCallback<Boolean> callback);

	void deleteSearchNReplaceSet(String sessionId,
			List<PucFindAndReplaceSetModel> toDelete,
			AsyncCallback<Boolean> callback);

	void insertUpdateFindAndReplaceSet(String sessionId,
			PucFindAndReplaceSetModel set,
			AsyncCallback<PucFindAndReplaceSetModel> callback);

	/**
	 * The unnamed boolean flag and the params map are passed through as they stand.
	 */
	void getCrossedFNRSet(String sessionId, String id,
			String currentName, boolean flag, 
			Map<String, String> params, 
			AsyncCallback<List<PucFrSetXPublicationModel>> callback);

	/**
	 * deleteCrossedFNRSet sends Integer set ids with publication and language.
	 * insertUpdateCrossedFNRSet sends ids with a publication id and a String set id.
	 */
	void deleteCrossedFNRSet(String sessionId, List<Integer> setsId,
			String publicationId, String language,
			 AsyncCallback<Boolean> callback);

	void insertUpdateCrossedFNRSet(String sessionId, List<Integer> setdToJoinId,
			String publId, String setId,
			 AsyncCallback<Boolean> callback);

	void setSortForFNRXPublication(String sessionId, Integer findAndReplaceId,
			Integer value, String searchSetId, String publicationId, 
			AsyncCallback<Boolean> callback);

	/**
	 * setId is a boxed Integer while the target publication is a String id.
	 */
	void copySearchNReplaceSet(String sessionId, Integer setId, String targetPublicationId,
			AsyncCallback<Boolean> callback);

	void copySearchNReplaceFromPublicationToDoc(String sessionId, String publicationId,
			AsyncCallback<Boolean> callback);

	/**
	 * flag is a boxed Boolean passed as it stands.
	 */
	void getProfilesForPub(String sessionId, String selectedPubRowId, Boolean flag, 
			AsyncCallback<List<ProfileModel>> callback);

	void insertUpdatePubXProfile(String sessionId, String selectedPublicationId,
			List<ProfileModel> profilesToLink, AsyncCallback<Boolean> callback);

	void deletePubXProfile(String sessionId, String pubRowId,
			List<ProfileModel> profilesToDelete,
			AsyncCallback<Boolean> callback);

	void getPublicationsForSelectUpdateParam(String sessionId, String paramId,
			AsyncCallback<List<PubTreeGridItemModel>> callback);

	void updateParametersValues(String sessionId, String publicationId,
			AsyncCallback<Boolean> callback);

	/**
	 * doRecursive is boxed and may be null; technicalsName is sent along with the list of tree
	 * items.
	 */
	void updateParametersValuesRecursive(String sessionId, String publicationId,
			List<PubTreeGridItemModel> items, Boolean doRecursive, 
			String technicalsName, AsyncCallback<Boolean> callback);

	void startImport(String sessionId, String uploadedFileName,
			String currentLanguageId, AsyncCallback<Boolean> callback);

	/**
	 * The filter and key Strings travel together with a query map and a publication id.
	 */
	void getErrorLogs(String sessionId, 
			Map<String, String> queryParam,
			String key, String filter, String publicationId, 
			AsyncCallback<List<ErrorMessageModel>> callback);

	void deleteErrorlogs(String sessionId,
			List<ErrorMessageModel> selectdItemsLogs,
			 AsyncCallback<Boolean> callback);

	void getDocumentsForMaster(String sessionId, String masterUID,
			Boolean onlyElementsOfMaster, AsyncCallback<List<PubTreeGridItemModel>> callback);

	void deletePucDocuments(String sessionId, List<DocumentModel> selectedDocs,
			 AsyncCallback<Boolean> callback);

	void registerMasterDocsInDB(String sessionId, List<DocumentModel> preparedFileNames,
			AsyncCallback<Boolean> callback);

	/**
	 * queryCriteria uses the same ErrorMessageModel type as the delivered rows, so a row can serve
	 * as the criteria for the next query.
	 */
	void getFilterLogs(String sessionId, ErrorMessageModel queryCriteria, String errorText,
			String language,  AsyncCallback<List<ErrorMessageModel>> callback);

	/**
	 * This overload sends tree items with a primitive objectTypeId and three primitive flags. The
	 * second execCscript overload sends a HashMap of String values with a Date instead. GWT tells
	 * them apart by parameter types.
	 */
	void execCscript(String sessionId, Integer idScript,
			List<PubTreeGridItemModel> itemsList, String nodeType,
			boolean actionType, int objectTypeId, boolean withDatabinding, 
			boolean withCheckOut, AsyncCallback<Boolean> callback);

	void preCheckTreeElement(String sessionId,
			List<PubTreeGridItemModel> selectedIens, int objectTypeId,
			AsyncCallback<Boolean> callback);

	void getNoteDetails(String sessionId, String key, String group, 
			AsyncCallback<List<NoteDetailModel>> callback);

	/**
	 * Returns a boxed Integer rather than a Boolean, so the reply can carry more than two outcomes
	 * or null.
	 */
	void docPreCheck(String sessionId, String docuemntName,
			String epubName, AsyncCallback<Integer> callback);

	void checkExistMasterDocument(String sessionId, String masterUId, 
			String publicationId, AsyncCallback<Boolean> callback);

	void relinkDocument(String sessionId, String parentUid, String targetUid, 
			AsyncCallback<Boolean> callback);

	void checkIsJobForDocument(String sessionId, String docId,
			 AsyncCallback<Boolean> callback);

	void checkAllowDuplicateInProductSelection(String sessionId, 
			AsyncCallback<Boolean> callback);

	/**
	 * Works on many publication ids with one access model; its two primitive flags always carry a
	 * value.
	 */
	void setRightForPubs(String sessionId, List<String> pubsIds, AccessModel access,
			boolean canWrite, boolean canRead,
			AsyncCallback<Boolean> callback);

	void getRootPublications(String sessionId, String localizationId,
			AsyncCallback<List<PublicationSimpleModel>> callback);

	void getListOfPublicationStatus(String sessionId, Boolean active,
			AsyncCallback<List<DocumentStatusModel>> callback);

	void getAllUniqueStatusForDocument(String sessionId, String documentId,
			AsyncCallback<List<StatusModel>> callback);

	/**
	 * Shares DetailSearchDocumentsFilter with getDetailSearchDocuments at the end of this
	 * interface, but delivers DocumentModelWithParam rows instead of tree items.
	 */
	void getMassDocument(String sessionId, List<String> publications, 
			List<String> pubTypeIds, DetailSearchDocumentsFilter filter,
			AsyncCallback<List<DocumentModelWithParam>> callback);

	/**
	 * currentJobStartDate is a java.util.Date, which GWT RPC serializes. params must be a HashMap
	 * instance.
	 */
	void execCscript(String sessionId, Integer scriptId, HashMap<String, String> params, 
			Date currentJobStartDate, AsyncCallback<Boolean> callback);

	void checkParamIdentifier(String sessionId, String graphic, int paramId,
			AsyncCallback<Boolean> callback);

	void publicationTypeDeletePrecheck(String sessionId,
			String selectedTypeId, AsyncCallback<Boolean> callback);

	/**
	 * businessRule is sent as a query object, and matches come back as a list of the same model
	 * type.
	 */
	void getBusinessRules(String sessionId, BusinessRulesModel businessRule,
			AsyncCallback<List<BusinessRulesModel>> callback);

	void getPluginMethodsByType(String sessionId, String todo,
			String pluginname, AsyncCallback<List<GuiParametersMethodModel>> callback);

	/**
	 * getGuiParameters and refreshGuiParameters take the same plugin name and parameter map shape
	 * and deliver GuiParameterModel lists.
	 */
	void getGuiParameters(String sessionId, String pluginname,
			Map<String, Object> paramForMassServiceCalles, AsyncCallback<List<GuiParameterModel>> callback);

	/**
	 * The three rule flags are boxed Booleans, so each can be null. objectTypeId is a primitive
	 * int.
	 */
	void execBusinessRules(String sessionId, List<BusinessRulesModel> selected,
			String currentLanguageId, int objectTypeId, String parentRowId,
			Boolean currentRuleSource, Boolean currentRuleRestrictions, 
			Boolean currentRuleTarget, AsyncCallback<List<BusinessRuleResultModel>> callback);

	void physicallDeleteDocument(String sessionId, List<PubTreeGridItemModel> items,
			AsyncCallback<Boolean> callback);

	void getSourcesDocsTree(String sessionId, PubTreeGridItemModel parent,
			AsyncCallback<List<PubTreeGridItemModel>> callback);

	/**
	 * The target list is a List<String>, but documentIds and pubIds are single Strings. Per-item
	 * problems come back as a MassErrorModel list rather than through onFailure.
	 */
	void setParamValueOfDocuments(String sessionId, List<String> list,
			String id, String value, String valueToDisplay, String language, 
			boolean prodValue, boolean productDesAll,
			boolean productRemAll, String documentIds, String pubIds,
			String notes, AsyncCallback<List<MassErrorModel>> callback);

	/**
	 * setSourceDocumentOfDocuments, setMasterDocumentOfDocuments and the workflow mass setters all
	 * deliver a MassErrorModel list, so a call can succeed overall while still reporting errors
	 * for individual items.
	 */
	void setSourceDocumentOfDocuments(String sessionId, List<String> list,
			String sourceId, AsyncCallback<List<MassErrorModel>> callback);

	void setMasterDocumentOfDocuments(String sessionId, List<String> list,
			String masterId, AsyncCallback<List<MassErrorModel>> callback);

	void getMasterDocumentsForPublications(String sessionId, List<String> idComplexes, 
			String masterDoc, AsyncCallback<List<DocumentModel>> callback);

	void deletePucFindandreplaceValues(String sessionId,
			List<PucFindAndReplaceValueModel> selectedItemsToDelete,
			Integer currentFNRSetId, AsyncCallback<Boolean> callback);

	/**
	 * getDocumentName, getDocumentNames, multiDupicateDocument2 and duplicateDocumentPreCheck all
	 * take a Map<String, Object> of parameters, so the same map can be reused across these calls.
	 */
	void getDocumentName(String sessionId, String documentId, Map<String, Object> paramsMap,
			AsyncCallback<String> callback);

	void getDocumentNames(String sessionId, String docId, Map<String, Object> paramsMap,
			AsyncCallback<List<String>> callback);

	/**
	 * setTimer is a primitive boolean. targetIDs and targerPbId are sent together with the source
	 * document and publication ids.
	 */
	void multiDupicateDocument2(String sessionId, String docID, String epubId,
			List<String> targetIDs, boolean setTimer,
			Map<String, Object> paramsMap, String targerPbId,
			AsyncCallback<Boolean> callback);

	void cloneDocuments(String sessionId, String valueOf,
			Map<String, Object> objects, AsyncCallback<Boolean> callback);

	void clonePublications(String sessionId, String number,
			Map<String, Object> objects, AsyncCallback<Boolean> callback);

	void execPluginMethod(String sessionId, String pluginName,
			String methodName, Map<String, Object> parameters, 
			AsyncCallback<String> callback);

	/**
	 * Takes a selection list in addition to the execPluginMethod arguments, and delivers GUI
	 * parameters instead of a String.
	 */
	void execPluginMethodWithGUIResult(String sessionId, String pluginName,
			String methodName, Map<String, Object> parameters,
			List<PublicationTreeSelectionModel> selected, 
			AsyncCallback<List<GuiParameterModel>> callback);

	/**
	 * Delivers a PreDuplicateDocumentModel for the document id and params map.
	 */
	void duplicateDocumentPreCheck(String sessionId, String documentID, 
			Map<String, Object> paramsMap,
			AsyncCallback<PreDuplicateDocumentModel> callback);

	void delParamPreCheck(String sessionId, List<Integer> selectedParamIds,
			AsyncCallback<Boolean> callback);

	/**
	 * selectedRuleIds is a list of Integers; forPage and anchorCheck are primitive flags that
	 * always carry a value.
	 */
	void getBusinessRulesResults(String sessionId, List<Integer> selectedRuleIds,
			String nodeUid, int objectTypeId, boolean forPage,
			boolean anchorCheck, AsyncCallback<List<BusinessRuleResultModel>> callback);

	void setWorkflowProcessForDocuments(String sessionId, List<String> selected,
			String processId, String stepId,
			AsyncCallback<List<MassErrorModel>> callback);

	void setWorkflowStepForDocuments(String sessionId, List<String> selected,
			String stepId, String comentText, boolean setComment, 
			AsyncCallback<List<MassErrorModel>> callback);

	void getMasterPageForDocument(String sessionId, String rowId,
			AsyncCallback<List<MasterPageXDocumentModel>> callback);

	void getAllStatusForDocumentAndProcess(String sessionId,
			String nodeUid, String npodeTypeUid, 
			AsyncCallback<List<StatusModel>> callback);

	void getPublictionsByPublication(String sessionId, String selectedPublication,
			String selectedStatus, String selectedLanguage,
			List<String> selectedStatus2, 
			AsyncCallback<List<PublicationSimpleModel>> callback);

	void changePhysicaldocspresentationPreCheck(String sessionId,
			AsyncCallback<Boolean> callback);

	/**
	 * objectOrder is a two-dimensional String array; mode is boxed and may be null.
	 */
	void resortSubtree(String sessionId, String[][] objectOrder, Integer mode,
			String newOrderBy, AsyncCallback<String> callback);

	/**
	 * The count arrives as a boxed Integer, so onSuccess can receive null.
	 */
	void getQuantumOfSubtreeContent(String sessionId, String nodeId,
			AsyncCallback<Integer> callback);

	void updateParamForDocument(String sessionId, List<String> ids,
			AsyncCallback<Boolean> callback);

	/**
	 * download is a boxed Boolean. The selected tree items travel with the parameter map and a UID
	 * String.
	 */
	void execDownload(String sessionId, Map<String, Object> downloadsParam,
			String localization, String currentDownloadsUID,
			List<PubTreeGridItemModel> selectedData, Boolean download, 
			String typeID, AsyncCallback<Boolean> callback);

	void getMyDownloads(String sessionId, String userId, 
			AsyncCallback<List<DownloadModel>> callback);

	void getMyOwnDownloadJobs(String sessionId, String string,
			AsyncCallback<List<DownloadModel>> callback);

	/**
	 * Sends the user id together with the DownloadModel rows returned by getMyDownloads or
	 * getMyOwnDownloadJobs.
	 */
	void deleteMyOwnDownloadJobs(String sessionId, String userId,
			List<DownloadModel> selectedItems,
			AsyncCallback<Boolean> callback);

	void getWorkflowTree(String sessionId, String templateTypeUid,
			AsyncCallback<List<SimpleWorkflowModel>> callback);

	void getParameterGroups(String sessionId, AsyncCallback<List<SimpleModel>> callback);

	void getParamtersByGroup(String sessionId, String key,
			Map<String, String> filter, 
			AsyncCallback<List<ParamModel>> callback);

	void setParamterSort(String sessionId, List<ParamModel> params,
			AsyncCallback<Boolean> callback);

	/**
	 * Returns the new tree item itself, so the caller can place it without another load.
	 */
	void addPublicationWithWorkflow(String sessionId, String name,
			String currentSelectedWfId, AsyncCallback<PubTreeGridItemModel> callback);

	/**
	 * selectedStates and selectedDates are Lists, sorting is given by sortText and sortField, and
	 * the three flags are primitives.
	 */
	void getTasks(String sessionId, String userID,
			  String overrideMode,
			String selectedTaskMode, 
			List<String> selectedStates, List<String> selectedDates, 
			String sortText, String sortField, 
			boolean showSourceRead, boolean showTargetRead,
			boolean groupMode, AsyncCallback<List<ToDoModel>> callback);

	void getDeletedParams(String sessionId, Map<String, String> queryParam,
			AsyncCallback<List<DeletedParamModel>> callback);

	/**
	 * permanentDeleteParams and restoreDeletedParams take the same list type delivered by
	 * getDeletedParams.
	 */
	void permanentDeleteParams(String sessionId,
			List<DeletedParamModel> selectedParams,
			AsyncCallback<Boolean> callback);

	void restoreDeletedParams(String sessionId,
			List<DeletedParamModel> selectedParams,
			AsyncCallback<Boolean> callback);

	void getTreeForDeletedParams(String sessionId, List<DeletedParamModel> paramsListOfSelectedDeleted,
			AsyncCallback<List<ExtSimplePubModel>> callback);

	void setWorkflowProcessForPublication(String sessionId,
			String selectedPubRowId, String wfUid, AsyncCallback<String> callback);

	void getSpreadCount(String sessionId, String epubId, AsyncCallback<Integer> callback);

	void getDocumentsSelection(String sessionId, 
			List<PubTreeGridItemModel> selectedPub, boolean searchMatches, 
			AsyncCallback<String> callback);

	/**
	 * Every mail field is a String; the reply is a String rather than a flag.
	 */
	void sendEmail(String sessionId, String mailTo, String mailCc,
			String mailSubject, String mailBody,
			AsyncCallback<String> callback);

	void getOnDoubleClickOnDocument(String sessionId,
			AsyncCallback<String> callback);

	/**
	 * Delivers a map from String keys to String values; recursive is a primitive flag.
	 */
	void getLockedNodes(String sessionId, List<String> entityRowId,
			boolean recursive, AsyncCallback<Map<String, String>> callback);

	void getDocumentLabel(String sessionId, String rowID,
			AsyncCallback<String> callback);

	/**
	 * Takes a step row and a primitive setComment flag, and reports per-item problems as
	 * MassErrorModel rows like the other mass setters.
	 */
	void setWorkflowStepForDocumentsAdmin(String sessionId, List<String> selected,
			String stepRow, boolean setComment,
			AsyncCallback<List<MassErrorModel>> callback);

	/**
	 * paste is a String passed as it stands; the reply lists tree items rather than a single
	 * String.
	 */
	void moveTreeElements(String sessionId, String targetId,
			List<PubTreeGridItemModel> items, String paste,
			AsyncCallback<List<PubTreeGridItemModel>> callback);

	void getParentPublicationList(String sessionId,
			String id, String language,  AsyncCallback<List<String>> callback);

	void getPubTreeGridItemModelForDocument(String sessionId, String uID, 
			AsyncCallback<PubTreeGridItemModel> callback);
	
	void refreshGuiParameters(String sessionId,
			String pluginnameForMassServiceCalles,
			Map<String, Object> paramForMassServiceCalles, 
			AsyncCallback<List<GuiParameterModel>> callback);

	void getPublicationListForFold(String sessionId, String selectedRowId, 
			AsyncCallback<List<String>> callback);

	/**
	 * The precheck answer is a String, unlike the Boolean prechecks elsewhere here.
	 */
	void foldPublicationPreCheck(String sessionId, String selectedRowId,
			 AsyncCallback<String> callback);

	/**
	 * complexList and statusList are plain String lists sent with the shared filter model; results
	 * come back as tree items.
	 */
	void getDetailSearchDocuments(String sessionId,
			List<String> complexList,
			List<String> statusList,
			DetailSearchDocumentsFilter filter,
			AsyncCallback<List<PubTreeGridItemModel>> callback);
}
