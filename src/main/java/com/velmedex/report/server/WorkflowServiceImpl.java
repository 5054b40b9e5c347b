package com.velmedex.report.server;

import static com.velmedex.report.server.CASUtils.convertStringDate2RawDate;
import static com.velmedex.report.server.CASUtils.getDate;
import static com.velmedex.report.server.CASUtils.getFormattedYMDHMSDate;
import static com.velmedex.report.server.CASUtils.ifnull;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.priint.pubserver.plugin.interfaces.ConnectorPersistRemote;
import com.velmedex.publication.client.model.SimpleModel;
import com.velmedex.publication.client.model.ToDoModel;
import com.velmedex.publication.server.GWTExceptionAdapter;
import com.velmedex.report.client.WorkflowService;
import com.velmedex.report.client.model.ActionList;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.ProcessModel;
import com.velmedex.report.client.model.StatusList;
import com.velmedex.report.client.model.StatusModel;
import com.velmedex.report.client.model.TaskModel;
import com.velmedex.report.client.model.TeamModel;
import com.velmedex.report.client.model.ToDoListModel;
import com.velmedex.report.client.model.WfmMethodParameter;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.cometData.result.ImportFileInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucFile;
import com.velmedex.server.entities.cometStandard.PucPublication;
import com.velmedex.server.entities.cometStandard.report.RepArticle;
import com.velmedex.server.entities.cometStandard.report.RepParagraph;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmAction;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmProcess;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmServerJobParam;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmStatus;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmStatustype;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTeam;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTodo;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmWorkitemsxtodos;
import com.velmedex.server.entities.data.TodoModelData;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.CometServer4ServiceLocator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.naming.NamingException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WorkflowServiceImpl extends RemoteServiceServlet implements WorkflowService
{
	private static final Logger LOGGER = LoggerFactory.getLogger(WorkflowServiceImpl.class);

	/**
	 * Type code "1". On a WorkflowModel it marks a process row, and on a StatusModel a single
	 * status. getWorkflowDefinitionList, getStatusList, deleteStatusesAndStatusTypes and
	 * isStatusUsed branch on it.
	 */
	private static final String ONE = "1";

	private static final String TWO = "2";

	private static final String EMPTY_STRING = "";

	private static final String DOCUMENT = "document";

	private static final String ZERO = "0";

	/**
	 * Object type string given to getStatusByObjectIdAndType for documents. The publication case
	 * uses the constant below.
	 */
	private static final String PUC_DOCUMENT = "puc_document";

	private static final String PUC_PUBLICATION = "puc_publication";

	private static final String PUBLICATION = "publication";

	/**
	 * Object type string that getTodosByPersonIDOld compares against to resolve a task's object as
	 * an article.
	 */
	private static final String ARTIKEL = "Artikel";

	/**
	 * Source name handed to GWTExceptionAdapter when an exception other than ServerException is
	 * wrapped with code 1.
	 */
	private static final String WORKFLOW_SERVICE = "workflowService";

	/**
	 * Enum type for the server job action type.
	 */
	private enum ActionServerJobType
	{
		SUCCESS(1), BUISSNES_ERROR(2), TECHNICAL_ERROR(3);

		private final int serverJobType;

		ActionServerJobType(int serverJobType)
		{
			this.serverJobType = serverJobType;
		}
	}

	private static final long serialVersionUID = 1L;

	private static final String ERROR_COLON = "Error:";

	/**
	 * Public string codes for object levels, from "1" for a publication to "5" for a paragraph.
	 */
	public static final String PUBLICATION_TYPE = "1";

	public static final String PUBLICATION_LANG_VERSION_TYPE = "2";

	public static final String PUBLICATION_CHAPTER_TYPE = "3";

	public static final String ARTICLE_TYPE = "4";

	public static final String PARAGRAPH_TYPE = "5";

	/**
	 * Colour set on task models when the current time is after the task's end date. GREEN below is
	 * used otherwise.
	 */
	private static final String RED = "red";

	private static final String GREEN = "green";

	/**
	 * Container-injected facade. Every read and write in this servlet goes through it, and it is
	 * the only instance field the methods share.
	 */
	@EJB
	PublishingPlannerFacadeLocal pubPlannerFacade;

	private List<ToDoModel> getObjectTodos(String sessionID, String documentId, String personID, boolean showFinished) throws GWTException
	{
		LOGGER.trace(">>> getObjectTodos " + documentId + " personId=" + personID + " showFinished=" + showFinished);
		List<ToDoModel> listOfTodo = new ArrayList<ToDoModel>();
		List<WfmWorkitemsxtodos> list = null;
		try
		{
			WfmWorkitemsxtodos wfmWorkitemsxtodos = null;
			// A null or empty personID both count as "no person", so the object-wide queries below
			// are used.
			if ((personID != null) && (personID.length() > 0))
			{
				if (!showFinished)
				{
					// This query yields a single work item or null. Wrapping it in a list lets the
					// one conversion loop below serve every branch.
					wfmWorkitemsxtodos = pubPlannerFacade.getTaskForPersonByObjectId(sessionID, personID, documentId);
					list = new ArrayList<WfmWorkitemsxtodos>();
					if (wfmWorkitemsxtodos != null)
					{
						list.add(wfmWorkitemsxtodos);
					}
				}
				else
				{
					list = pubPlannerFacade.getAllTaskForPersonByObjectId(sessionID, personID, documentId);
				}
			}
			else if (!showFinished)
			{
				list = pubPlannerFacade.getOpenTasksByObject(sessionID, documentId);
			}
			else
			{
				list = pubPlannerFacade.getAllTasksByObject(sessionID, documentId);
			}
			// A null list from the facade gives an empty result rather than an error.
			if (list != null)
			{
				for (final WfmWorkitemsxtodos item : list)
				{
					final ToDoModel model = convertWfmWorkitemsxtodosToTodoModel(sessionID, item);
					// The converter returns null only for a null work item, so such entries are
					// skipped instead of adding empty models.
					if (model != null)
					{
						listOfTodo.add(model);
					}
				}
			}
			return listOfTodo;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public List<ToDoModel> getDocumentsToDo4Publication(String sessionID, String publicationId, String personId,
			boolean showFinished) throws GWTException
	{
		LOGGER.trace(">>> getDocumentsToDo4Publication " + publicationId);
		final List<ToDoModel> listOfTodo = new ArrayList<ToDoModel>();
		// Reassigned for each document. Only its contents are copied into listOfTodo, which is the
		// list returned.
		List<ToDoModel> listOfTodoForDocs = new ArrayList<>();
		try
		{
			final List<String> documetIDs = pubPlannerFacade.getDocumentsForPublication(sessionID, publicationId, false);
			if (documetIDs != null)
			{
				for (final String documentId : documetIDs)
				{
					listOfTodoForDocs = getObjectTodos(sessionID, documentId, personId, showFinished);
					if (listOfTodoForDocs != null)
					{
						listOfTodo.addAll(listOfTodoForDocs);
					}
				}
			}
			return listOfTodo;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		catch (final Exception e)
		{
			throw GWTExceptionAdapter.createGWTException(1, WORKFLOW_SERVICE, e);
		}
	}

	/**
	 * Builds list rows for a person's open tasks. For each work item, the facade resolves the
	 * object type and object id; a type-specific lookup then finds the object name and the
	 * publication label. Rows whose publication, document or owning publication is flagged deleted
	 * (value 1) are left out. Person names are cached per call in personsHM. Names, object types
	 * and actions are passed through getTranslation, and each row is coloured red once its end
	 * date has passed.
	 */
	@Deprecated
	public List<ToDoListModel> getTodosByPersonIDOld(String sessionID, String id, boolean onlyNotFinished) throws GWTException
	{

		final List<ToDoListModel> models = new ArrayList<ToDoListModel>();
		ToDoListModel m = null;
		String publicationName = "";
		boolean deleted = false;
		String objectName = "";
		String objectLabel2 = "";

		List<WfmWorkitemsxtodos> l = new ArrayList<>();
		final Map<String, String> personsHM = new HashMap<>();
		try
		{
			l = pubPlannerFacade.getOpenTasksForPerson(sessionID, id);
			if (l != null)
			{
				for (int i = 0; i < l.size(); i++)
				{
					// Reset at the start of each task so a name, label or deleted flag from the
					// previous task cannot leak into this row.
					deleted = false;
					publicationName = "";
					final WfmWorkitemsxtodos todo = l.get(i);
					final String tId = todo.getId();
					// Type and object id come from two separate facade calls keyed by the work
					// item id, not from fields of the work item itself.
					final String type = pubPlannerFacade.getToDoObjectType4WfmWorkitemsxtodos(sessionID, todo.getWorkitemId());
					final String todoObjectID = pubPlannerFacade.getToDoObjectID4WfmWorkitemsxtodos(sessionID, todo.getWorkitemId());
					objectName = "";
					objectLabel2 = "";
					if (ARTIKEL.equals(type))
					{
						final List<RepArticle> lArt = pubPlannerFacade.getArticleById(sessionID, todoObjectID, null);
						if ((lArt != null) && !lArt.isEmpty())
						{
							objectName = lArt.get(0).getName();
							final RepArticle repArticle = lArt.get(0);
							// An article reaches its publication through three nested getters.
							// Every level is null-checked, and the label and deleted flag are read
							// only from the innermost object.
							if ((repArticle.getPucPublicationid() != null) && (repArticle.getPucPublicationid().getPublicationId() != null)
									&& (repArticle.getPucPublicationid().getPublicationId().getPublicationId() != null))
							{
								publicationName = repArticle.getPucPublicationid().getPublicationId().getPublicationId().getLabel();
								deleted = repArticle.getPucPublicationid().getPublicationId().getPublicationId().getDeleted() == 1;
							}
						}
					}
					else if ("table".equals(type) || "image".equals(type))
					{
						// Table and image tasks point at a paragraph. The publication is reached
						// through the paragraph's article, which adds one more nested level than
						// the article case.
						final List<RepParagraph> paragraphList = pubPlannerFacade.getParagraphById(sessionID, todoObjectID, "");
						if ((paragraphList != null) && !paragraphList.isEmpty())
						{
							objectName = paragraphList.get(0).getName();
							final RepParagraph repParagraph = paragraphList.get(0);
							if ((repParagraph.getRepArticleid() != null) && (repParagraph.getRepArticleid().getPucPublicationid() != null)
									&& (repParagraph.getRepArticleid().getPucPublicationid().getPublicationId() != null)
									&& (repParagraph.getRepArticleid().getPucPublicationid().getPublicationId()
											.getPublicationId() != null))
							{
								publicationName = repParagraph.getRepArticleid().getPucPublicationid().getPublicationId().getPublicationId()
										.getLabel();
								deleted = repParagraph.getRepArticleid().getPucPublicationid().getPublicationId().getPublicationId()
										.getDeleted() == 1;
							}
						}
					}
					else if (DOCUMENT.equals(type))
					{

						final PucDocument pucDocument = pubPlannerFacade.getDocumentsById(sessionID, todoObjectID);
						if (pucDocument != null)
						{
							// A document flagged deleted (value 1) suppresses the row even though
							// its label is still read.
							deleted = pucDocument.getDeleted() == 1;
							objectName = pucDocument.getLabel() != null ? pucDocument.getLabel() : EMPTY_STRING;
							objectLabel2 = pucDocument.getLabel2();
							if (pucDocument.getPublicationId() != null)
							{
								publicationName = pucDocument.getPublicationId().getLabel() != null ? pucDocument.getPublicationId().getLabel()
										: EMPTY_STRING;
							}
						}
					}
					else if (PUBLICATION.equals(type))
					{
						final PucPublication pucPublication = pubPlannerFacade.getPublicationById(sessionID, todoObjectID);
						if (pucPublication != null)
						{
							objectName = pucPublication.getLabel() != null ? pucPublication.getLabel() : "";
							deleted = pucPublication.getDeleted() == 1;
							if (pucPublication.getPublicationId() != null)
							{
								publicationName = pucPublication.getPublicationId().getLabel() != null ? pucPublication.getPublicationId()
										.getLabel() : "";
							}
						}
					}
					// Rows are added only for objects not flagged deleted, so a task on a deleted
					// publication or document disappears from the list.
					if (!deleted)
					{
						// A missing action id becomes "-1" before the action name lookup below.
						final String status_id = todo.getActionId() != null ? todo.getActionId() : "-1";
						// get the person name from the HM instead of calling the database every time
						String person = personsHM.get(todo.getPersonId());
						// Cache miss: the name is loaded and stored. A null name is not stored, so
						// that person id is queried again for each later task.
						if (person == null)
						{
							person = pubPlannerFacade.getToDoPerson4WfmWorkitemsxtodos(sessionID, todo.getPersonId());
							if (person != null)
							{
								personsHM.put(todo.getPersonId(), person);
							}
						}
						m = new ToDoListModel(tId, pubPlannerFacade.getToDoName4WfmWorkitemsxtodos(sessionID, todo.getTodoId()), person,
								todo.getTodoId(), todo.getActionId(),
								pubPlannerFacade.getToDoActionName4WfmWorkitemsxtodos(sessionID, status_id), todo.getWorkitemId(), todoObjectID,
								type, objectName,
								getFormattedYMDHMSDate(convertStringDate2RawDate(todo.getStartdate()), false),
								getFormattedYMDHMSDate(convertStringDate2RawDate(todo.getEnddate()), false), "");
						m.setFinishedDate(getFormattedYMDHMSDate(convertStringDate2RawDate(todo.getFinisheddate()), false));
						m.setDocumentLabel2(objectLabel2);
						// The raw name and object type are stored first and then replaced by their
						// translations, so the translation keys are the stored values.
						m.setName(pubPlannerFacade.getTranslation(sessionID, m.getName()));
						m.setObjectTypeLabel(pubPlannerFacade.getTranslation(sessionID, m.getObjectType()));
						// set action name
						m.setAction(pubPlannerFacade.getTranslation(sessionID, m.getAction()));

						m.setPublicationName(publicationName);
						final WfmTodo todoX = pubPlannerFacade.getTodoById(sessionID, todo.getTodoId());
						if (todoX != null)
						{
							m.setTodoType(null != todoX.getTodoType() ? todoX.getTodoType().intValue() : -1);
						}
						else
						{
							m.setTodoType(-1);
						}
						final Date currentDate = new Date();
						// The end date string is parsed and compared with the current time. For
						// example, an end date of yesterday gives RED and one of tomorrow gives
						// GREEN.
						final Date endDate = getDate(todo.getEnddate());
						if (currentDate.after(endDate))
						{
							m.setTodoStatusColor(RED);
						}
						else
						{
							m.setTodoStatusColor(GREEN);
						}
						models.add(m);
					}
				}

			}
			return models;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public ToDoListModel getWorkTodoById(String sessionID, String id, String personId) throws GWTException
	{

		ToDoListModel m = null;

		String objectName = "", objectId = "";

		try
		{
			final WfmWorkitemsxtodos todo = pubPlannerFacade.getWorkItemXTodoById(sessionID, id);
			if (todo == null)
			{
				throw new ServerException(1073, this, "Task[" + id + "] does not exist");
			}

			final String tId = todo.getId();

			// A null object type counts as a document, and objectType starts as PUC_DOCUMENT. Any
			// type other than publication therefore looks up its status as a document.
			final String type = todo.getObjecttype() != null ? todo.getObjecttype() : DOCUMENT;
			String objectType = PUC_DOCUMENT;
			// "-1" stands for a work item without an object id and is passed on to the lookups
			// below.
			objectId = todo.getObjectId() != null ? todo.getObjectId() : "-1";
			objectName = "";
			String docSort = ZERO;
			String docFilePath = "";
			if (PUBLICATION.equals(type))
			{
				final PucPublication pucPublication = pubPlannerFacade.getPublicationById(sessionID, objectId);
				objectName = pucPublication != null ? pucPublication.getLabel() : "";
				objectType = PUC_PUBLICATION;
			}
			else if (DOCUMENT.equals(type))
			{
				final PucDocument pucDocument = pubPlannerFacade.getDocumentById(sessionID, objectId);
				if (pucDocument == null)
				{
					throw new ServerException(1073, this, "Document[" + objectId + "] does not exist");
				}
				// label2 wins over label when it is non-empty. For example, label "A" with label2
				// "B" gives "B", and label "A" with label2 "" gives "A".
				if ((pucDocument.getLabel2() != null) && !pucDocument.getLabel2().isEmpty())
				{
					objectName = pucDocument.getLabel2();
				}
				else
				{
					objectName = pucDocument.getLabel() != null ? pucDocument.getLabel() : "";
				}
				objectType = PUC_DOCUMENT;
				// docSort holds the document's sort value as a string and stays "0" when the
				// document has none.
				if (pucDocument.getSort() != null)
				{
					docSort = "" + pucDocument.getSort();
				}
				// When the document has at least one file, sort is reset to "0" and the path comes
				// from the first file only. For example, a document with sort 5 and one file
				// yields sort "0" and that file's path.
				final PucFile[] fileList = pubPlannerFacade.getPucFiles(sessionID, "", "", objectId);
				if ((fileList != null) && (fileList.length > 0))
				{
					docSort = ZERO;
					docFilePath = ifnull(fileList[0].getFilepath(), "");
				}
			}

			// todo
			String todoName = "";
			String actionName = "";
			int todoType = 0;
			if (todo.getTodoId() != null)
			{
				final WfmTodo wfmTodo = pubPlannerFacade.getTodoById(sessionID, todo.getTodoId());
				if ((wfmTodo != null) && (wfmTodo.getName() != null))
				{
					todoName = wfmTodo.getName();
				}
				if ((wfmTodo != null) && (wfmTodo.getTodoType() != null))
				{
					todoType = wfmTodo.getTodoType();
				}
			}
			if (todo.getActionId() != null)
			{
				final WfmAction wfmAction = pubPlannerFacade.getActionById(sessionID, todo.getActionId());
				if ((wfmAction != null) && (wfmAction.getName() != null))
				{
					actionName = wfmAction.getName();
				}
			}
			String personName = "";
			// The person shown is the one given by the caller's personId, not the person stored on
			// the work item.
			final WfmPerson person = pubPlannerFacade.getPersonById(sessionID, personId);
			if ((person != null) && (person.getName() != null))
			{
				personName = person.getName();
			}
			// The start date and end date are fetched again from the facade by task id rather than
			// read from the work item, then formatted. A missing work item id becomes "-1".
			m = new ToDoListModel(tId, todoName, personName, todo.getTodoId(), todo.getActionId(), actionName,
					todo.getWorkitemId() != null ? todo.getWorkitemId() : "-1", objectId, type, objectName,
					getFormattedYMDHMSDate(convertStringDate2RawDate(pubPlannerFacade.getStartDate(sessionID, tId)), false),
					getFormattedYMDHMSDate(convertStringDate2RawDate(pubPlannerFacade.getEndDate(sessionID, tId)), false), type);
			m.setFinishedDate(getFormattedYMDHMSDate(convertStringDate2RawDate(pubPlannerFacade.getFinishedDate(sessionID, tId)), false));
			m.setPersonId(personId);
			m.setEmailText(todo.getEmailText() != null ? todo.getEmailText() : "");
			// The status is looked up with the entity type string chosen above. A null status id
			// or a status without a name shows "-".
			final String statusOfobject = pubPlannerFacade.getStatusByObjectIdAndType(sessionID, objectId, objectType);
			m.setTodoType(todoType);
			if (statusOfobject != null)
			{
				final WfmStatus status = pubPlannerFacade.getStatusById(sessionID, statusOfobject, null);
				if ((status != null) && (status.getName() != null))
				{
					m.setObjectStatusName(status.getName());
				}
				else
				{
					m.setObjectStatusName("-");
				}
			}
			else
			{
				m.setObjectStatusName("-");
			}
			m.setDocumentPath(docFilePath);
			m.setDocumentSort(docSort);

			return m;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Lists the statuses of one status type as id/name pairs. Each name is replaced by its
	 * translation from the facade.
	 */
	@Override
	public List<StatusList> getStatusByStatustype(String sessionID, String type) throws GWTException
	{
		final List<StatusList> models = new ArrayList<StatusList>();
		StatusList m = null;
		try
		{
			final List<WfmStatus> l = pubPlannerFacade.getStatusByType(sessionID, type, null);
			if (l != null)
			{
				for (int i = 0; i < l.size(); i++)
				{
					final WfmStatus stat = l.get(i);
					m = new StatusList(stat.getId(), stat.getName());

					m.setName(pubPlannerFacade.getTranslation(sessionID, m.getName()));
					models.add(m);
				}
			}
			return models;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Maps the actions that follow actionId into id/name pairs, in the order the facade returns
	 * them.
	 */
	@Override
	public List<ActionList> getNextActions(String sessionID, String actionId) throws GWTException
	{
		final List<ActionList> models = new ArrayList<ActionList>();
		try
		{
			ActionList m = null;
			final List<WfmAction> l = pubPlannerFacade.getNextActions(sessionID, actionId, null);
			for (int i = 0; i < l.size(); i++)
			{
				final WfmAction act = l.get(i);
				m = new ActionList(act.getId(), act.getName());
				models.add(m);
			}
			return models;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Reports whether every other work item of the same set has been finished. The given item is
	 * loaded to get its set id, and getRemainingWorkItemXTodo returns the remaining items of that
	 * set. A null or empty finished date counts as unfinished. An empty remaining list yields
	 * true.
	 */
	public boolean isRemainingTodosFinished(String sessionID, ToDoListModel todoListModel) throws GWTException
	{
		boolean retValue = true;
		try
		{
			final WfmWorkitemsxtodos witodo = pubPlannerFacade.getWorkItemXTodoById(sessionID, todoListModel.getId());
			final List<WfmWorkitemsxtodos> listWitodos = pubPlannerFacade.getRemainingWorkItemXTodo(sessionID, witodo.getSetId(),
					witodo.getId());
			// The loop does not stop at the first unfinished item, but once retValue is false it
			// stays false.
			for (final WfmWorkitemsxtodos item : listWitodos)
			{
				final String finisheddate = item.getFinisheddate();
				if (null == finisheddate)
				{
					retValue = false;
				}
				else if (finisheddate.length() == 0)
				{
					retValue = false;
				}
			}
			return retValue;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public List<WorkflowModel> getWorkflowDefinitionList(String sessionID, WorkflowModel model) throws GWTException
	{
		List<WorkflowModel> result = new ArrayList<WorkflowModel>();

		try
		{
			if (model == null)
			{
				final List<WfmProcess> processList = pubPlannerFacade.getAllProcessess(sessionID);
				for (final WfmProcess process : processList)
				{
					// Process rows default to an empty description and priority 1000 when these
					// are null.
					final WorkflowModel processModel = new WorkflowModel(process.getId(), process.getName(), ONE, process.getType());
					processModel.setDescription(process.getDescription() != null ? process.getDescription() : "");
					processModel.setPriority(process.getPriority() != null ? process.getPriority().intValue() : 1000);
					processModel.setSort(process.getSort());
					result.add(processModel);
				}
			}
			else if (ONE.equals(model.getType()))
			{
				final List<WfmTodo> todosList = pubPlannerFacade.getTodosByProcessId(sessionID, model.getId());

				int i = 0;
				int firstTodoIndex = 0;
				int lastTodoIndex = todosList.size() - 1;
				for (final WfmTodo todo : todosList)
				{
					final WorkflowModel todoModel = new WorkflowModel(todo.getId(), todo.getName(), TWO);
					todoModel.setFatherId(todo.getFatherId());
					todoModel.setProcessId(model.getId());
					todoModel.setTeamId(todo.getTeamId());
					todoModel.setDescription(todo.getDescription());
					todoModel.setProcessType(model.getProcessType() != null ? model.getProcessType() : DOCUMENT);
					todoModel.setPriority(todo.getPriority());

					// process team
					model.setTeamId(todo.getTeamId()); // the team is from the
														// todo

					if (todo.getTodoType() != null)
					{
						if (todo.getTodoType() == 1)
						{

							todoModel.setIsServerJob(true);
							todoModel.setTaskType("Server Job");
							LOGGER.info("WorkflowServiceImpl.getWorkflowDefinitionList(server job)) ");
							List<ActionList> actions;
							actions = getActionsByTodoId(sessionID, todo.getId(), false);
							if (null != actions)
							{
								LOGGER.info("WorkflowServiceImpl.getWorkflowDefinitionList(server job)) action List" + actions.size());
								// now we can set the next action and todo values for the linked todos
								for (final ActionList action : actions)
								{
									// we have to read the action object for the instance.
									final WfmAction wfmAction = pubPlannerFacade.getActionById(sessionID, action.getId(), null);
									if (null != wfmAction)
									{
										LOGGER.info("WorkflowServiceImpl.getWorkflowDefinitionList(server job)) action List action id="
												+ wfmAction.getId());
									}
									else
									{
										LOGGER.info("WorkflowServiceImpl.getWorkflowDefinitionList(server job)) action = null");
									}
									// Actions without a server job action type are skipped. Each
									// remaining action matches at most one of the three values, so
									// it fills one slot at most.
									if (null != wfmAction && null != wfmAction.getServerJobActionType())
									{
										LOGGER.info("WorkflowServiceImpl.getWorkflowDefinitionList(server job)) action = XXX");
										// the server job action type decides whether the next todo is the one on success,
										// on business error or on technical error
										if (wfmAction.getServerJobActionType().intValue() == ActionServerJobType.SUCCESS.serverJobType)
										{
											LOGGER.info("WorkflowServiceImpl.getWorkflowDefinitionList(server job)) action =success");

											final WfmTodo todoOnSuscess = pubPlannerFacade.getTodoById(sessionID, wfmAction.getNextTodoId());
											if (null != todoOnSuscess)
											{
												final WorkflowModel wmOnSucess = new WorkflowModel(todoOnSuscess.getId(),
														todoOnSuscess.getName(), TWO);
												wmOnSucess.setFatherId(todo.getId());
												wmOnSucess.setProcessId(model.getId());
												todoModel.setNextActionOnSuccess(wmOnSucess);
											}
										}
										// These checks are separate ifs rather than else-ifs. If
										// two actions share a type, the later one overwrites that
										// slot.
										if (wfmAction.getServerJobActionType().intValue() == ActionServerJobType.BUISSNES_ERROR.serverJobType)
										{
											LOGGER.info("WorkflowServiceImpl.getWorkflowDefinitionList(server job)) action =be");
											final WfmTodo todoOnBusinessError = pubPlannerFacade.getTodoById(sessionID,
													wfmAction.getNextTodoId());
											if (null != todoOnBusinessError)
											{
												final WorkflowModel wmOnBusinessError = new WorkflowModel(todoOnBusinessError.getId(),
														todoOnBusinessError.getName(), TWO);
												wmOnBusinessError.setFatherId(todo.getId());
												wmOnBusinessError.setProcessId(model.getId());
												todoModel.setNextActionOnBusinessError(wmOnBusinessError);
											}
										}
										if (wfmAction.getServerJobActionType().intValue() == ActionServerJobType.TECHNICAL_ERROR.serverJobType)
										{
											LOGGER.info("WorkflowServiceImpl.getWorkflowDefinitionList(server job)) action =te");
											final WfmTodo todoOnTechnicalError = pubPlannerFacade.getTodoById(sessionID,
													wfmAction.getNextTodoId());
											if (null != todoOnTechnicalError)
											{
												final WorkflowModel wmOnTechnicalError = new WorkflowModel(todoOnTechnicalError.getId(),
														todoOnTechnicalError.getName(), TWO);
												wmOnTechnicalError.setFatherId(todo.getId());
												wmOnTechnicalError.setProcessId(model.getId());
												todoModel.setNextActionOnTechnical(wmOnTechnicalError);
											}
										}

									}
								}
							}
						}
						else
						{
							todoModel.setIsServerJob(false);
							todoModel.setTaskType("User Task");
						}
					}
					else
					{
						todoModel.setIsServerJob(false);
						todoModel.setTaskType("User Task");
					}

					todoModel.setEmptyText();

					// automatic generate todo for
					if (todo.getAutomaticGenerateTodo() != null && todo.getAutomaticGenerateTodo() == 1)
					{
						// Only the value 1 enables automatic task generation; null or any other
						// value disables it.
						todoModel.setAutomaticGenerateTodo(true);
					}
					else
					{
						todoModel.setAutomaticGenerateTodo(false);
					}
					// set selected person with ID = AutomaticGenerateTodo
					todoModel.setAutomaticGenerateTodoForPersonId(todo.getPersonId() != null ? todo.getPersonId() : "0");

					// do not create Todo
					if ((todo.getGenerateTodo() != null) && (todo.getGenerateTodo() == 0))
					{
						// Only an explicit 0 in the generate flag sets do-not-create. A null or
						// other value leaves task creation on.
						todoModel.setDoNotCreateTodo(true);
					}
					else
					{
						todoModel.setDoNotCreateTodo(false);
					}

					// duration time type
					if (todo.getDefaultDurationType() != null)
					{
						todoModel.setDefaultDurationTimeType(todo.getDefaultDurationType());
					}
					else
					{
						todoModel.setDefaultDurationTimeType(0);
					}

					// duration time
					if (todo.getDefaultDurationValue() != null)
					{
						todoModel.setDurationTime(todo.getDefaultDurationValue());
					}
					else
					{
						todoModel.setDurationTime("");
					}

					// automatic generate todo for
					if (todo.getAutomaticGenerateTodo() != null && todo.getAutomaticGenerateTodo() == 1)
					{
						// The same flag as above is evaluated again and gives the same result.
						todoModel.setAutomaticGenerateTodo(true);
					}
					else
					{
						todoModel.setAutomaticGenerateTodo(false);
					}
					// With a person id, a PersonModel is filled from the person entity, using the
					// login for both login and user login. Without one, the id becomes "0",
					// matching the default editTodo2 writes back.
					if (todo.getPersonId() != null)
					{
						todoModel.setAutomaticGenerateTodoForPersonId(todo.getPersonId());
						final PersonModel automaticGenerateTodoForPerson = new PersonModel();
						final WfmPerson wfmPerson = pubPlannerFacade.getPersonById(sessionID, todo.getPersonId());
						if (wfmPerson != null)
						{
							automaticGenerateTodoForPerson.setID(wfmPerson.getId());
							automaticGenerateTodoForPerson.setLogin(wfmPerson.getLogin() != null ? wfmPerson.getLogin() : "");
							automaticGenerateTodoForPerson.setUserLogin(wfmPerson.getLogin() != null ? wfmPerson.getLogin() : "");
							automaticGenerateTodoForPerson.setName(wfmPerson.getName() != null ? wfmPerson.getName() : "");
							todoModel.setAutomaticGenerateTodoForPerson(automaticGenerateTodoForPerson);
						}
					}
					else
					{
						todoModel.setAutomaticGenerateTodoForPersonId("0");
					}
					// method
					if (todo.getServerJobName() != null)
					{
						todoModel.setMethodeName(todo.getServerJobName());
					}
					else
					{
						todoModel.setMethodeName("");
					}

					// server job execution type
					if (todo.getServerJobExecutionType() != null)
					{
						// Execution type defaults to 0 and execution time to the string "0" when
						// unset.
						todoModel.setServerExecutionType(todo.getServerJobExecutionType());
					}
					else
					{
						todoModel.setServerExecutionType(0);
					}
					// server job execution time
					if (todo.getServerJobExecutionDatetime() != null)
					{
						todoModel.setServerExecutionTime(todo.getServerJobExecutionDatetime());
					}
					else
					{
						todoModel.setServerExecutionTime("0");
					}
					// set team name
					final List<WfmTeam> teams = pubPlannerFacade.getAllTeams(sessionID);
					if (teams != null && !teams.isEmpty())
					{
						for (final WfmTeam team : teams)
						{
							if (team != null && team.getId().equals(model.getTeamId()))
							{
								model.setTeamName(team.getName());
								todoModel.setTeamName(team.getName());
							}
						}
					}
					// fill methodparameters
					final List<WfmMethodParameter> methodParametes = new ArrayList<>();
					// Each stored server job parameter becomes an identifier/value pair. The list
					// is set even when empty, so the client never receives null here.
					final List<WfmServerJobParam> serverJobParams = pubPlannerFacade.getWfmServerJobParams(sessionID, todo.getId());
					if (serverJobParams != null)
					{
						for (final WfmServerJobParam serverJobParam : serverJobParams)
						{
							methodParametes
									.add(new WfmMethodParameter(serverJobParam.getIdentifier(), serverJobParam.getValue()));
						}
					}
					todoModel.setMethodparameters(methodParametes);

					// todo father
					final WfmTodo fatherTodo = pubPlannerFacade.getTodoById(sessionID, todo.getFatherId());
					todoModel.setFatherName(fatherTodo != null ? fatherTodo.getName() : "");

					if (todo.getEmailsend() != null)
					{
						// The numeric e-mail flag is passed to the client as its string form.
						todoModel.setEmailsend(String.valueOf(todo.getEmailsend()));
					}
					if (todo.getEmailsubject() != null)
					{
						todoModel.setEmailsubject(todo.getEmailsubject());
					}
					if (todo.getEmailtext() != null)
					{
						todoModel.setEmailtext(todo.getEmailtext());
					}
					if ((todo.getFinishSet() != null) && (todo.getFinishSet() == 1))
					{
						todoModel.setFinishSet(true);
					}
					else
					{
						todoModel.setFinishSet(false);
					}
					if (todo.getFirstTodo() != null)
					{
						if (todo.getFirstTodo() == 1)
						{
							todoModel.setIsFirstTodo(true);
							firstTodoIndex = i;
						}
						else
						{
							todoModel.setIsFirstTodo(false);
						}
					}
					else
					{
						todoModel.setIsFirstTodo(false);
					}

					if (todo.getLastTodo() != null)
					{
						if (todo.getLastTodo() == 1)
						{
							todoModel.setIsLastTodo(true);
							lastTodoIndex = i;
						}
						else
						{
							todoModel.setIsLastTodo(false);
						}
					}
					else
					{
						todoModel.setIsLastTodo(false);
					}
					// The next process is resolved only when an id is present and the process
					// exists. Otherwise the row keeps no next process name or id.
					if ((todo.getNextProcessId() != null) && !todo.getNextProcessId().isEmpty())
					{
						final WfmProcess nextProcess = pubPlannerFacade.getProcessessById(sessionID, todo.getNextProcessId());
						if (nextProcess != null)
						{
							todoModel.setNextProcessName(nextProcess.getName());
							todoModel.setNextProcessId(nextProcess.getId());
						}
					}
					todoModel.setRepeatAfterMinutes(todo.getRepeatAfterMinutes());
					todoModel.setAssignPubRights(todo.getAssignPubRights());
					try
					{
						final WfmAction actionEntity = pubPlannerFacade.getFirstAction(sessionID, todo.getId(), null);
						if (actionEntity != null)
						{
							todoModel.setObjectStatus(actionEntity.getObjectStatus());
						}
						if (actionEntity != null && actionEntity.getObjectStatus() != null && !ZERO.equals(actionEntity.getObjectStatus()))
						{
							// The status gives both its name and its status type name. The status
							// type id is then found by comparing that name with every status type;
							// the first match wins.
							final WfmStatus statusEntity = pubPlannerFacade.getStatusById(sessionID, actionEntity.getObjectStatus(), null);
							if (statusEntity != null)
							{
								todoModel.setObjectStatusName(statusEntity.getName() != null ? statusEntity.getName() : "");
								todoModel.setStatusTypeName(statusEntity.getStatustype() != null ? statusEntity.getStatustype() : "");
							}
							else
							{
								todoModel.setObjectStatusName("");
								todoModel.setStatusTypeName("");
							}
							todoModel.setObjectStatus(actionEntity.getObjectStatus());
							final List<WfmStatustype> statusTypeList = pubPlannerFacade.getAllStatusType(sessionID, null);
							if (statusTypeList != null)
							{
								for (final WfmStatustype typeEntity : statusTypeList)
								{
									if (typeEntity.getStatustype().equals(todoModel.getStatusTypeName()))
									{
										todoModel.setStatusTypeId(typeEntity.getId());
										break;
									}
								}
							}
						}
					}
					catch (final ServerException statusException)
					{
						LOGGER.error(ERROR_COLON + statusException.getMessage(), statusException);
						throw GWTExceptionAdapter.createGWTException(statusException);
					}

					result.add(todoModel);
					i++;
				}
				List<WorkflowModel> newResult = new ArrayList<WorkflowModel>();
				if ((result != null) && !result.isEmpty())
				{
					newResult.add(result.get(firstTodoIndex));
					i = 0;
					for (final WorkflowModel model1 : result)
					{
						if ((i != firstTodoIndex) && (i != lastTodoIndex))
						{
							newResult.add(model1);
						}
						i++;
					}
					if (lastTodoIndex != firstTodoIndex)
					{
						newResult.add(result.get(lastTodoIndex));
					}
				}
				result = newResult;
			}
			else if (TWO.equals(model.getType()))
			{
				final List<WfmAction> actionList = pubPlannerFacade.getActionsByTodoId(sessionID, model.getId(), null);
				for (final WfmAction actionEntity : actionList)
				{
					final WorkflowModel actionModel = new WorkflowModel(actionEntity.getId(), actionEntity.getName(), "3");
					actionModel.setTodoId(model.getId());
					actionModel.setTodoName(model.getName());
					actionModel.setProcessId(model.getProcessId());
					actionModel.setNextTodoId(actionEntity.getNextTodoId());

					if (actionEntity.getNextTodoId() != null && !ZERO.equals(actionEntity.getNextTodoId()))
					{
						final WfmTodo todoNext = pubPlannerFacade.getTodoById(sessionID, actionEntity.getNextTodoId());
						if (todoNext != null)
						{
							actionModel.setNextTodoName(todoNext.getName());
						}
					}

					// set prev action
					actionModel.setPrevactionId(actionEntity.getPrevAction());
					// The previous action and the next action are resolved by id in the same way,
					// each skipped for null or "0".
					if (actionEntity.getPrevAction() != null && !ZERO.equals(actionEntity.getPrevAction()))
					{
						final WfmAction prevAction = pubPlannerFacade.getActionById(sessionID, actionEntity.getPrevAction(), null);
						if (prevAction != null)
						{
							actionModel.setPrevactionName(prevAction.getName());
						}
					}
					// set nextAction
					actionModel.setNextActionId(actionEntity.getNextActionId());
					if (actionEntity.getNextActionId() != null && !ZERO.equals(actionEntity.getNextActionId()))
					{
						final WfmAction nextAction = pubPlannerFacade.getActionById(sessionID, actionEntity.getNextActionId(), null);
						if (nextAction != null)
						{
							actionModel.setNextActionName(nextAction.getName());
						}
					}
					actionModel.setObjectStatus(actionEntity.getObjectStatus());
					if (actionEntity.getObjectStatus() != null && !ZERO.equals(actionEntity.getObjectStatus()))
					{
						final WfmStatus statusEntity = pubPlannerFacade.getStatusById(sessionID, actionEntity.getObjectStatus(), null);
						actionModel.setObjectStatus(actionEntity.getObjectStatus());
						if (statusEntity != null)
						{
							actionModel.setObjectStatusName(statusEntity.getName() != null ? statusEntity.getName() : "");
							actionModel.setStatusTypeName(statusEntity.getStatustype() != null ? statusEntity.getStatustype() : "");
						}
						else
						{
							actionModel.setObjectStatusName("");
							actionModel.setStatusTypeName("");
						}

						final List<WfmStatustype> statusTypeList = pubPlannerFacade.getAllStatusType(sessionID, null);
						if (statusTypeList != null)
						{
							for (final WfmStatustype typeEntity : statusTypeList)
							{
								if (typeEntity.getStatustype().equals(actionModel.getStatusTypeName()))
								{
									actionModel.setStatusTypeId(typeEntity.getId());
									break;
								}
							}
						}
					}

					result.add(actionModel);
				}
			}
			return result;
		}
		catch (final ServerException ex)
		{
			LOGGER.error(ERROR_COLON + ex.getMessage(), ex);
			throw GWTExceptionAdapter.createGWTException(ex);
		}
	}

	@Override
	public List<WorkflowModel> getNextTodoList(String sessionID, WorkflowModel model) throws GWTException
	{
		List<WorkflowModel> result = new ArrayList<WorkflowModel>();

		try
		{
			if (model != null)
			{
				final WfmAction firstActionEntity = pubPlannerFacade.getFirstAction(sessionID, model.getId(), null);
				if (firstActionEntity != null)
				{
					final List<WfmAction> actionList = pubPlannerFacade.getNextActions(sessionID, firstActionEntity.getId(), null);
					for (final WfmAction actionEntity : actionList)
					{
						final WorkflowModel actionModel = new WorkflowModel(actionEntity.getId(), actionEntity.getName(), "3");
						actionModel.setTodoId(model.getId());
						actionModel.setTodoName(model.getName());
						actionModel.setProcessId(model.getProcessId());
						actionModel.setNextTodoId(actionEntity.getNextTodoId());
						if (actionEntity.getNextTodoId() != null && !ZERO.equals(actionEntity.getNextTodoId()))
						{
							final WfmTodo todoNext = pubPlannerFacade.getTodoById(sessionID, actionEntity.getNextTodoId());
							if (todoNext != null)
							{
								actionModel.setNextTodoName(todoNext.getName() != null ? todoNext.getName() : "");
								actionModel.setTodoType(todoNext.getTodoType());
							}
						}
						// set prev action
						actionModel.setPrevactionId(actionEntity.getPrevAction());
						if (actionEntity.getPrevAction() != null && !ZERO.equals(actionEntity.getPrevAction()))
						{
							final WfmAction prevAction = pubPlannerFacade.getActionById(sessionID, actionEntity.getPrevAction(), null);
							if (prevAction != null)
							{
								actionModel.setPrevactionName(prevAction.getName() != null ? prevAction.getName() : "");
							}
						}
						// set nextAction
						actionModel.setNextActionId(actionEntity.getNextActionId());
						if (actionEntity.getNextActionId() != null && !ZERO.equals(actionEntity.getNextActionId()))
						{
							final WfmAction nextAction = pubPlannerFacade.getActionById(sessionID, actionEntity.getNextActionId(), null);
							if (nextAction != null)
							{
								actionModel.setNextActionName(nextAction.getName() != null ? nextAction.getName() : "");
							}
						}
						actionModel.setObjectStatus(actionEntity.getObjectStatus());
						if (actionEntity.getObjectStatus() != null && !ZERO.equals(actionEntity.getObjectStatus()))
						{
							final WfmStatus statusEntity = pubPlannerFacade.getStatusById(sessionID, actionEntity.getObjectStatus(), null);
							actionModel.setObjectStatus(actionEntity.getObjectStatus());
							if (statusEntity != null)
							{
								actionModel.setObjectStatusName(statusEntity.getName() != null ? statusEntity.getName() : "");
								actionModel.setStatusTypeName(statusEntity.getStatustype() != null ? statusEntity.getStatustype() : "");
							}
							else
							{
								actionModel.setObjectStatusName("");
								actionModel.setStatusTypeName("");
							}
							final List<WfmStatustype> statusTypeList = pubPlannerFacade.getAllStatusType(sessionID, null);
							if (statusTypeList != null)
							{
								for (final WfmStatustype typeEntity : statusTypeList)
								{
									if (typeEntity.getStatustype().equals(actionModel.getStatusTypeName()))
									{
										actionModel.setStatusTypeId(typeEntity.getId());
										break;
									}
								}
							}
						}
						result.add(actionModel);
					}
				}
			}
			return result;
		}
		catch (final ServerException ex)
		{
			LOGGER.error(ERROR_COLON + ex.getMessage(), ex);
			throw GWTExceptionAdapter.createGWTException(ex);
		}
	}

	@Override
	public String addNextTodo(String sessionID, String todoId, List<String> listNextTodos, List<String> listNextTodoToRemove) throws GWTException
	{
		try
		{
			final String retVal = "";
			pubPlannerFacade.addNextTodo(sessionID, todoId, listNextTodos, true, null);
			for (final String actionId : listNextTodoToRemove)
			{
				pubPlannerFacade.deleteAction(sessionID, actionId, true);
			}
			final WfmTodo wfmTodo = pubPlannerFacade.getTodoById(sessionID, todoId);
			final String processId = wfmTodo != null ? wfmTodo.getProzessId() : "";
			pubPlannerFacade.checkProcess(sessionID, processId, true);
			return retVal;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public WorkflowModel getFirstTodosByProcess(String sessionID, String processId) throws GWTException
	{
		WorkflowModel model = null;
		try
		{
			final WfmTodo todo = pubPlannerFacade.getFirstTodoByProcessId(sessionID, processId);
			if (todo != null)
			{
				model = new WorkflowModel(todo.getId(), todo.getName(), TWO);
				model.setTeamId(todo.getTeamId());
				List<WfmTeam> teams = pubPlannerFacade.getAllTeams(sessionID);
				if (teams != null && !teams.isEmpty())
				{
					for (WfmTeam team : teams)
					{
						if (team != null && team.getId().equals(model.getTeamId()))
						{
							model.setTeamName(team.getName());
						}
					}
				}
				final WfmAction action = pubPlannerFacade.getFirstActionByProcessId(sessionID, processId);
				if (action != null)
				{
					model.setFirstActionName(action.getName());
					model.setFirstActionId(action.getId());
				}
			}
			return model;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Passes the new name, description, priority and sort to the facade. It returns 0 on success,
	 * and failures reach the client as GWTException.
	 */
	@Override
	public Integer editWorkflowProcess(String sessionID, String processId, String newName, String description, int priority, int sort)
			throws GWTException
	{
		LOGGER.info("editWorkflowProcess(String processId, String newName)");
		try
		{
			pubPlannerFacade.editWorkflowProcess(sessionID, processId, newName, description, priority, sort);
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return 0;
	}

	@Override
	public Integer editTodo2(String sessionID, WorkflowModel model) throws GWTException
	{
		LOGGER.info("editTodo2(String " + model.getId() + ", String sendEmail, String emailSubject, String emailText)");
		try
		{
			// This block only logs the server job settings before they are saved.
			if (null != model)
			{
				if (null != model.getServerExecutionTime())
				{
					LOGGER.info("editTodo2(String getServerExecutionTime" + model.getServerExecutionTime());
				}
				if (null != model.getNextActionOnSuccess())
				{
					LOGGER.info("editTodo2(String getNextActionOnSuccess" + model.getNextActionOnSuccess().getId());
				}
				if (null != model.getNextActionOnBusinessError())
				{
					LOGGER.info("editTodo2(String getNextActionOnBusinessError" + model.getNextActionOnBusinessError().getId());
				}
				if (null != model.getNextActionOnTechnical())
				{
					LOGGER.info("editTodo2(String getNextActionOnTechnical" + model.getNextActionOnTechnical().getId());
				}
			}
			int isserverJob = 0;
			if ((model.isServerJob() != null) && model.isServerJob())
			{
				isserverJob = 1;
			}
			// do not create Todo

			int generateTodo = 1;
			if ((model.getDoNotCreateTodo() != null) && model.getDoNotCreateTodo())
			{
				generateTodo = 0;
			}
			// automatic generate todo
			int automaticGenerateTodo = 0;
			if ((model.getAutomaticGenerateTodo() != null) && model.getAutomaticGenerateTodo())
			{
				automaticGenerateTodo = 1;
			}
			// "0" is written when no automatic-generation person is chosen, the same value the
			// read side shows for that case.
			String personId = "0";
			if (model.getAutomaticGenerateTodoForPersonId() != null)
			{
				personId = model.getAutomaticGenerateTodoForPersonId();
			}
			// method parameters
			final HashMap<String, String> params = new HashMap<>();
			if (model.getMethodparameters() != null)
			{
				for (final WfmMethodParameter param : model.getMethodparameters())
				{
					// A later parameter with the same id replaces an earlier one in the map.
					params.put(param.getId(), param.getValue());
				}
			}
			// Missing values get defaults here: duration type -1, execution type 0, repeat minutes
			// 0 and assign rights 0. The method name is stored as both server job name and label,
			// and each empty next-action slot is sent as "".
			final TodoModelData todoModelData = TodoModelData.newInstance().setId(model.getId()).setName(model.getName())
					.setDescription(model.getDescription()).setEmailsend(model.getEmailsend())
					.setEmailsubject(model.getEmailsubject()).setEmailtext(model.getEmailtext()).setTodoType(isserverJob)
					.setServerJob(isserverJob == 1).setFinishSet(model.getFinishSet())
					.setFirstTodo(model.getIsFirstTodo()).setLastTodo(model.getIsLastTodo())
					.setDefaultDurationType(
							model.getDefaultDurationTimeType() != null ? model.getDefaultDurationTimeType().intValue() : -1)
					.setDefaultDurationValue(model.getDurationTime() != null ? model.getDurationTime() : "")
					.setGenerateTodo(generateTodo).setAutomaticGenerateTodo(automaticGenerateTodo).setPersonId(personId)
					.setServerJobName(model.getMethodeName() != null ? model.getMethodeName() : "")
					.setServerJobLabel(model.getMethodeName() != null ? model.getMethodeName() : "")
					.setServerJobExecutionType(
							model.getServerExecutionType() != null ? model.getServerExecutionType().intValue() : 0)
					.setServerJobExecutionDatetime(model.getServerExecutionTime() != null ? model.getServerExecutionTime() : "")
					.setNextActionOnSuccessId(model.getNextActionOnSuccess() != null ? model.getNextActionOnSuccess().getId() : "")
					.setNextActionOnBusinessError(
							model.getNextActionOnBusinessError() != null ? model.getNextActionOnBusinessError().getId() : "")
					.setNextActionOnTechnicalId(
							model.getNextActionOnTechnical() != null ? model.getNextActionOnTechnical().getId() : "")
					.setNextProcessId(model.getNextProcessId() != null ? model.getNextProcessId() : "")
					.setRepeatAfterMinutes(
							model.getRepeatAfterMinutes() != null ? model.getRepeatAfterMinutes().intValue() : 0)
					.setAssignPubRights(
							model.getAssignPubRights() != null ? model.getAssignPubRights().intValue() : 0)
					.setMethodParameters(params).setPriority(model.getPriority());
			pubPlannerFacade.editWfmTodo(sessionID, todoModelData, true);
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return 0;
	}

	/**
	 * Returns a translated label padded for aligned text. The translation falls back to the key
	 * itself when it is null or empty, gets a colon appended, and is then padded with spaces up to
	 * wordWithBlankLength. For example, key "Name" with no translation and length 8 gives "Name:"
	 * plus three spaces. Longer text is neither padded nor cut.
	 */
	String getTranslation(String sessionID, String keyname, int wordWithBlankLength) throws GWTException
	{
		String text = EMPTY_STRING;
		try
		{
			text = pubPlannerFacade.getTranslation(sessionID, keyname);
			if (text == null || (text != null && text.equals("")))
			{
				text = keyname;
			}
			text = text + ":";
			final int x = wordWithBlankLength - text.length();
			for (int i = 0; i < x; i++)
			{
				text = text + " ";
			}
			return text;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public Integer editWitemXtodo(String sessionID, String witemtodoId, String emailText, String startDate, String endDate,
			String personId, String url, String changedBy, String todoName) throws GWTException
	{
		try
		{
			pubPlannerFacade.editWitemXtodo(sessionID, witemtodoId, emailText, startDate, endDate, personId, url, true);
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return 0;
	}

	/**
	 * Has the facade build a new process from a status type and the given user task map, and
	 * returns the facade's new process id.
	 */
	@Override
	public String createWFMProcessFromStatuses(String sessionID, String processName, String statusType, HashMap<String, String> userTasks,
			int priority, int sort) throws GWTException
	{
		String newProcessID = "";
		try
		{
			newProcessID = pubPlannerFacade.createWFMProcessFromStatuses(sessionID, processName, statusType, userTasks, priority, sort, true);
			return newProcessID;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public List<TeamModel> getTeamTodoByTodoId(String sessionID, String todoId) throws GWTException
	{
		final List<TeamModel> teams = new ArrayList<TeamModel>();
		List<WfmTeam> listOfTeams = new ArrayList<>();
		try
		{
			listOfTeams = pubPlannerFacade.getTeamTodoByTodoId(sessionID, todoId);
			LOGGER.info("getTeamTodoByTodoId(String todoId)" + listOfTeams);
			if (listOfTeams != null)
			{
				LOGGER.info("getTeamTodoByTodoId(String todoId ) size " + listOfTeams.size());
				for (final WfmTeam item : listOfTeams)
				{
					if (item != null)
					{
						LOGGER.info("getTeamTodoByTodoId(String todoId ) item.getId() " + item.getId());
						LOGGER.info("getTeamTodoByTodoId(String todoId ) item.getId() " + item.getName());
						final TeamModel model = new TeamModel(item.getId() != null ? item.getId() : "",
								item.getName() != null ? item.getName() : "");
						teams.add(model);
					}
				}
			}
			return teams;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public String addTeamsToTodo(String sessionID, String todoId, List<String> listOfTeams) throws GWTException
	{
		LOGGER.info("addTeamsToTodo(String todoId)" + todoId);
		String newId = "";
		try
		{
			newId = pubPlannerFacade.addTeamsToTodo(sessionID, todoId, listOfTeams, true);
			return newId;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public String addTodoAndActionAndStatus(String sessionID, String name, String processId, String description, Integer taskType)
			throws GWTException
	{
		LOGGER.info("addTodoAndActionAndStatus(String name)" + name + " processId" + processId);
		String newId = "";
		try
		{
			newId = pubPlannerFacade.addTodoAndActionAndStatus(sessionID, name, processId, description, taskType, true);
			return newId;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public Integer deleteActions(String sessionID, List<String> actionIDs) throws GWTException
	{
		LOGGER.info("deleteAction(String actionId)");
		String processId = "-1";
		try
		{
			if (actionIDs != null && !actionIDs.isEmpty())
			{
				final WfmAction wfmAction = pubPlannerFacade.getActionById(sessionID, actionIDs.get(0));
				if (wfmAction != null)
				{
					final WfmTodo wfmTodo = pubPlannerFacade.getTodoById(sessionID, wfmAction.getTodoId());
					processId = wfmTodo != null ? wfmTodo.getProzessId() : "";
				}
			}
			// Each action is deleted with its own facade call. A failure stops the loop, so ids
			// after it are not processed.
			for (final String actionId : actionIDs)
			{
				pubPlannerFacade.deleteAction(sessionID, actionId, true);
			}
			pubPlannerFacade.checkProcess(sessionID, processId, true);
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return 0;
	}

	@Override
	public Integer deleteTodos(String sessionID, List<String> todoIDs) throws GWTException
	{
		LOGGER.info("deleteTodo(String todoId)");
		try
		{
			for (final String todoId : todoIDs)
			{
				pubPlannerFacade.deleteTodo(sessionID, todoId, true);
			}
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return 0;
	}

	/**
	 * Treats each listed id as a process id and deletes it, returning 0. A failure stops at that
	 * id.
	 */
	@Override
	public Integer deleteProcesses(String sessionID, List<String> personIDs) throws GWTException
	{
		LOGGER.info("deleteProcess(String processId)");
		try
		{
			for (final String processId : personIDs)
			{
				pubPlannerFacade.deleteProcess(sessionID, processId, true);
			}
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return 0;
	}

	@Override
	public Integer deleteTeamXTodo(String sessionID, String todoId, List<String> teamIDs) throws GWTException
	{
		LOGGER.info("deleteTeamXTodo(String processId)");
		try
		{
			for (final String teamId : teamIDs)
			{
				pubPlannerFacade.deleteTeamTodoByTeamIdAndTodoId(sessionID, todoId, teamId, true, null);
			}
			pubPlannerFacade.cleanCacheTodo(sessionID, todoId);
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return 0;
	}

	/**
	 * Serves the status tree. A null model lists every status type as a type "2" row with key
	 * name, short name, group name and the overview flag (any value above 0 means hidden).
	 * Otherwise it lists the statuses of the model's status type as type "1" rows, including their
	 * sort value.
	 */
	@Override
	public List<StatusModel> getStatusList(String sessionID, StatusModel statusModel) throws GWTException
	{
		final List<StatusModel> models = new ArrayList<StatusModel>();
		try
		{
			if (statusModel == null)
			{
				final List<WfmStatustype> resultList = pubPlannerFacade.getAllStatusType(sessionID, null);
				if (resultList != null)
				{
					for (final WfmStatustype statusType : resultList)
					{
						final StatusModel model = new StatusModel(statusType.getId(), statusType.getName(), statusType.getStatustype(), TWO);
						model.setKeynameoOfEntity(statusType.getKeynameOfEntity());
						model.setShortName(null != statusType.getShortName() ? statusType.getShortName() : "");
						model.setGroupName(null != statusType.getGroupName() ? statusType.getGroupName() : "");
						model.setNotShowInStatusOverView(
								statusType.getNotShowInStatusOverView() > 0 ? Boolean.TRUE : Boolean.FALSE);
						models.add(model);

					}
				}
			}
			else
			{
				final List<WfmStatus> resultList = pubPlannerFacade.getStatusByType(sessionID, statusModel.getStatusType(), null);
				if (resultList != null)
				{
					for (final WfmStatus status : resultList)
					{
						final StatusModel model = new StatusModel(status.getId(), status.getName(), status.getStatustype(), ONE,
								status.getSort());
						model.setKeynameoOfEntity(status.getKeynameOfEntity());
						models.add(model);
					}
				}

			}
			return models;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Lists status types for selection. The label combines name and entity key name; for example,
	 * name "Draft" with key name "document" gives "Draft [document]", and a missing key name gives
	 * "Draft []".
	 */
	@Override
	public List<StatusList> getAllStatusType(String sessionID) throws GWTException
	{
		final List<StatusList> models = new ArrayList<StatusList>();
		try
		{
			pubPlannerFacade.getAllStatusKeyname(sessionID, null);
			final List<WfmStatustype> resultList = pubPlannerFacade.getAllStatusType(sessionID, null);
			String label = "";
			if (resultList != null)
			{
				for (final WfmStatustype statusType : resultList)
				{
					LOGGER.info("getStatusList(StatusModel statusModel) >> statusType: " + statusType.getName());

					final StatusList model = new StatusList(statusType.getId(), statusType.getName());
					model.setStatusType(statusType.getStatustype());
					model.setKeynameoOfEntity(statusType.getKeynameOfEntity() != null ? statusType.getKeynameOfEntity() : "");
					label = model.getName() + " [" + model.getKeynameoOfEntity() + "]";
					model.setLabel(label);

					models.add(model);

				}

			}
			return models;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Updates a status's name and sort through the facade and returns 0.
	 */
	@Override
	public Integer editStatus(String sessionID, String id, String name, Integer sort) throws GWTException
	{
		LOGGER.info("editStatus(String id, String name, Integer sort)");
		try
		{
			pubPlannerFacade.editStatus(sessionID, id, name, sort, true);
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return 0;
	}

	/**
	 * Creates a status and returns it as a type "1" model with its id, name, status type and sort
	 * as stored by the facade.
	 */
	@Override
	public StatusModel addStatus(String sessionID, String name, String statusType, String keynameOfEntity) throws GWTException
	{
		LOGGER.info("addStatus(String name)");
		WfmStatus res = null;
		StatusModel model = null;
		try
		{
			res = pubPlannerFacade.addStatus(sessionID, name, statusType, statusType, keynameOfEntity, true);
			model = new StatusModel(res.getId(), res.getName(), res.getStatustype(), ONE);
			model.setSort(res.getSort());
			return model;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Lists processes, filtered by type when a non-empty type is given, otherwise all of them.
	 * Null priority and sort both default to 1000, and a null name or description becomes "".
	 */
	@Override
	public List<ProcessModel> getAllProcess(String sessionID, String type) throws GWTException
	{
		final List<ProcessModel> result = new ArrayList<ProcessModel>();
		try
		{
			List<WfmProcess> listOfProcess = null;
			if (type != null && !type.isEmpty())
			{
				listOfProcess = pubPlannerFacade.getProcessessByType(sessionID, type);
			}
			else
			{
				listOfProcess = pubPlannerFacade.getAllProcessess(sessionID);
			}
			if ((listOfProcess != null) && !listOfProcess.isEmpty())
			{
				for (final WfmProcess item : listOfProcess)
				{
					final ProcessModel model = new ProcessModel();
					model.setId(item.getId());
					model.setName(item.getName() != null ? item.getName() : "");
					model.setDescription(item.getDescription() != null ? item.getDescription() : "");
					model.setPriority(item.getPriority() != null ? item.getPriority().intValue() : 1000);
					model.setSort(item.getSort() != null ? item.getSort().intValue() : 1000);
					result.add(model);
				}
			}
			return result;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Returns the teams whose id appears in linkedTeam, in the order getAllTeams returns them. A
	 * null list counts as empty and so gives no teams. getTeamsTodoNotLinked returns the
	 * complement, so together the two split all teams.
	 */
	@Override
	public List<TeamModel> getTeamsTodoLinked(String sessionID, List<String> linkedTeam) throws GWTException
	{
		final List<TeamModel> result = new ArrayList<TeamModel>();
		boolean addTeam = false;
		if (linkedTeam == null)
		{
			linkedTeam = new ArrayList<String>();
		}
		try
		{
			final List<WfmTeam> list = pubPlannerFacade.getAllTeams(sessionID);
			for (final WfmTeam item : list)
			{
				addTeam = false;
				for (final String teamId : linkedTeam)
				{
					if (teamId.equals(item.getId()))
					{
						addTeam = true;
					}
				}
				if (addTeam)
				{
					final TeamModel model = new TeamModel(item.getId(), item.getName());
					result.add(model);
				}
			}
			return result;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Returns every team whose id is not in linkedTeam. A null list counts as empty, so all teams
	 * are returned.
	 */
	@Override
	public List<TeamModel> getTeamsTodoNotLinked(String sessionID, List<String> linkedTeam) throws GWTException
	{
		final List<TeamModel> result = new ArrayList<TeamModel>();
		boolean addTeam = false;
		if (linkedTeam == null)
		{
			linkedTeam = new ArrayList<String>();
		}
		try
		{
			final List<WfmTeam> list = pubPlannerFacade.getAllTeams(sessionID);
			for (final WfmTeam item : list)
			{
				addTeam = false;
				for (final String teamId : linkedTeam)
				{
					if (teamId.equals(item.getId()))
					{
						addTeam = true;
					}
				}
				if (!addTeam)
				{
					final TeamModel model = new TeamModel(item.getId(), item.getName());
					result.add(model);
				}
			}
			return result;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public List<WorkflowModel> getLinedNextTodos(String sessionID, String processId, String todoId, List<String> linkedNextTodo)
			throws GWTException
	{
		LOGGER.info("getLinedNextTodos(WorkflowModel  model)  processId:" + processId + "\ntodoId:" + todoId + "\nlinkedNextTodo"
				+ linkedNextTodo);
		final List<WorkflowModel> result = new ArrayList<WorkflowModel>();
		boolean addNextTodo = false;
		if (linkedNextTodo == null)
		{
			linkedNextTodo = new ArrayList<String>();
		}
		try
		{
			final List<WfmTodo> todosList = pubPlannerFacade.getTodosByProcessId(sessionID, processId);
			for (final WfmTodo todo : todosList)
			{
				LOGGER.info("getWorkflowDefinitionList(WorkflowModel  model) >> todo id: " + todo.getId());
				final WorkflowModel todoModel = new WorkflowModel(todo.getId(), todo.getName(), TWO);
				todoModel.setFatherId(todo.getFatherId());
				todoModel.setProcessId("0");
				addNextTodo = false;
				for (final String item : linkedNextTodo)
				{
					if (item.equals(todo.getName()))
					{
						addNextTodo = true;
					}
				}
				if (addNextTodo)
				{
					result.add(todoModel);
				}
			}
			return result;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public List<WorkflowModel> getTodos(String sessionID, String processId, String todoID, boolean addSelectedTodo) throws GWTException
	{
		LOGGER.info("getTodos(WorkflowModel  model)  processId:" + processId);
		final List<WorkflowModel> result = new ArrayList<WorkflowModel>();
		try
		{
			final List<WfmTodo> todosList = pubPlannerFacade.getTodosByProcessId(sessionID, processId);
			for (final WfmTodo todo : todosList)
			{
				LOGGER.info("getTodos(WorkflowModel  model) >> todo id: " + todo.getId() + " param=todoID" + todoID);
				final WorkflowModel todoModel = new WorkflowModel(todo.getId(), todo.getName(), TWO);
				todoModel.setFatherId(todo.getFatherId());
				todoModel.setProcessId(processId);
				if (addSelectedTodo)
				{
					result.add(todoModel);
				}
				else if (!addSelectedTodo)
				{
					if (!todoID.equals(todo.getId()))
					{
						result.add(todoModel);
					}
				}
			}
			return result;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public List<WorkflowModel> getNotLinedNextTodos(String sessionID, String processId, String todoId, List<String> linkedNextTodo)
			throws GWTException
	{
		LOGGER.info("getNotLinedNextTodos(WorkflowModel  model)  processId:" + processId + "\ntodoId:" + todoId + "\nlinkedNextTodo"
				+ linkedNextTodo);
		if (linkedNextTodo != null)
		{
			LOGGER.info("getNotLinedNextTodos(WorkflowModel  model)  size:" + linkedNextTodo.size());
		}
		else
		{
			LOGGER.info("getNotLinedNextTodos(WorkflowModel  model)  size:NULL");
		}
		final List<WorkflowModel> result = new ArrayList<WorkflowModel>();
		boolean addNextTodo = false;
		if (linkedNextTodo == null)
		{
			linkedNextTodo = new ArrayList<String>();
		}
		try
		{
			final List<WfmTodo> todosList = pubPlannerFacade.getTodosByProcessId(sessionID, processId);
			for (final WfmTodo todo : todosList)
			{
				LOGGER.info("getWorkflowDefinitionList(WorkflowModel  model) >> todo id: " + todo.getId());
				final WorkflowModel todoModel = new WorkflowModel(todo.getId(), todo.getName(), TWO);
				todoModel.setFatherId(todo.getFatherId());
				todoModel.setProcessId("0");
				addNextTodo = false;
				for (final String item : linkedNextTodo)
				{
					if (item.equals(todo.getName()))
					{
						addNextTodo = true;
					}
				}
				if (!addNextTodo)
				{
					result.add(todoModel);
				}
			}
			return result;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Deletes mixed rows from the status tree: type "2" rows delete a status type, type "1" rows
	 * delete a single status, and null or other rows are ignored. Returns 0.
	 */
	@Override
	public Integer deleteStatusesAndStatusTypes(String sessionID, List<StatusModel> models) throws GWTException
	{
		LOGGER.info("deleteStatusTypeAdnTypes(String id)");
		try
		{
			if ((models != null) && !models.isEmpty())
			{
				for (final StatusModel model : models)
				{
					if (model != null)
					{
						if (TWO.equals(model.getType()))
						{
							pubPlannerFacade.deleteStatusType(sessionID, model.getId(), true);
						}
						else if (ONE.equals(model.getType()))
						{
							pubPlannerFacade.deleteStatus(sessionID, model.getId(), true);
						}
					}
				}
			}
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return 0;
	}

	/**
	 * Duplicates a process through the WorkflowImport plugin's duplicateProcess method, passing
	 * the process id and new name, and returns the plugin's Boolean result.
	 */
	@Override
	public Boolean duplicateWorkflowProcess(String sessionID, String processId, String newName) throws GWTException
	{
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("processId", processId);
		params.put("newName", newName);
		try
		{
			return (Boolean) pubPlannerFacade.execPluginMethod(sessionID, "WorkflowImport", "duplicateProcess", params);
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Lists uploaded import files from four plugins in a fixed order: workflow, rights,
	 * publication type and users. Each file becomes a SimpleModel with id, file name, the
	 * processName value and the type with its label. The publication type and user rows also carry
	 * the plugin name. The same empty parameter map is sent to every plugin.
	 */
	@Override
	public List<SimpleModel> getUploadedFiles(String sessionID) throws GWTException
	{
		final Map<String, Object> params = new HashMap<String, Object>();
		final List<SimpleModel> result = new ArrayList<SimpleModel>();
		try
		{
			final List<ImportFileInfo> workflowImportFiles = (List<ImportFileInfo>) pubPlannerFacade.execPluginMethod(sessionID,
					"WorkflowImport", "getFileNames", params);
			if ((null != workflowImportFiles) && !workflowImportFiles.isEmpty())
			{
				for (final ImportFileInfo s : workflowImportFiles)
				{
					final SimpleModel model = new SimpleModel();
					model.setId(s.getId());
					model.setName(s.getFileName());
					model.set("processName", s.getName());
					model.setType(ImportFileInfo.Type.WORKFLOW.toString());
					model.setTypeLabel(ImportFileInfo.Type.WORKFLOW.getLabel());
					result.add(model);
				}
			}
			final List<ImportFileInfo> rightsImportFiles = (List<ImportFileInfo>) pubPlannerFacade.execPluginMethod(sessionID,
					"RightsImport", "getFileNames", params);
			if ((null != rightsImportFiles) && !rightsImportFiles.isEmpty())
			{
				for (final ImportFileInfo s : rightsImportFiles)
				{
					final SimpleModel model = new SimpleModel();
					model.setId(s.getId());
					model.setName(s.getFileName());
					model.set("processName", s.getName());
					model.setType(ImportFileInfo.Type.RIGHTS.toString());
					model.setTypeLabel(ImportFileInfo.Type.RIGHTS.getLabel());
					result.add(model);
				}
			}
			final List<ImportFileInfo> pubTypeImportFiles = (List<ImportFileInfo>) pubPlannerFacade.execPluginMethod(sessionID,
					"PublicationTypeAndParametersImport", "getFileNames", params);
			if ((null != pubTypeImportFiles) && !pubTypeImportFiles.isEmpty())
			{
				for (final ImportFileInfo s : pubTypeImportFiles)
				{
					final SimpleModel model = new SimpleModel();
					model.setId(s.getId());
					model.setName(s.getFileName());
					model.set("processName", s.getName());
					model.setType(ImportFileInfo.Type.PUBLICATIONTYPE.toString());
					model.setTypeLabel(ImportFileInfo.Type.PUBLICATIONTYPE.getLabel());
					model.set("pluginName", "PublicationTypeAndParametersImport");
					result.add(model);
				}
			}
			final List<ImportFileInfo> userImportFiles = (List<ImportFileInfo>) pubPlannerFacade.execPluginMethod(sessionID, "UsersImport",
					"getFileNames", params);
			if ((null != userImportFiles) && !userImportFiles.isEmpty())
			{
				for (final ImportFileInfo s : userImportFiles)
				{
					final SimpleModel model = new SimpleModel();
					model.setId(s.getId());
					model.setName(s.getFileName());
					model.set("processName", s.getName());
					model.setType(ImportFileInfo.Type.USER.toString());
					model.setTypeLabel(ImportFileInfo.Type.USER.getLabel());
					model.set("pluginName", "UsersImport");
					result.add(model);
				}
			}
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	/**
	 * Asks the WorkflowImport plugin to check an uploaded workflow file and returns its result as
	 * rows of strings.
	 */
	@Override
	public List<List<String>> checkWorkflow(String sessionID, String filename) throws GWTException
	{
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("filename", filename);
		try
		{
			return (List<List<String>>) pubPlannerFacade.execPluginMethod(sessionID, "WorkflowImport", "checkWorkflow", params);
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public HashMap<String, String> getWfmTodosByIDs(String sessionID, List<String> todoIDs) throws GWTException
	{
		try
		{
			return pubPlannerFacade.getWfmTodosByIDs(sessionID, todoIDs);
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Asks the WorkflowImport plugin which persons in the file are missing, and converts each one
	 * into a PersonModel with null name parts replaced by "".
	 */
	@Override
	public List<PersonModel> checkForNotExistingPerson(String sessionID, String filename) throws GWTException
	{
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("filename", filename);
		final List<PersonModel> notExistingPersonList = new ArrayList<>();
		try
		{
			final List<WfmPerson> personList = (List<WfmPerson>) pubPlannerFacade.execPluginMethod(sessionID, "WorkflowImport",
					"checkForNotExistingPerson", params);
			if (personList != null)
			{
				for (final WfmPerson person : personList)
				{
					final PersonModel model = new PersonModel(person.getId(), person.getName() != null ? person.getName() : "", "",
							person.getSurname() != null ? person.getSurname() : "",
							person.getGivenname() != null ? person.getGivenname() : "",
							person.getLogin() != null ? person.getLogin() : "");
					notExistingPersonList.add(model);
				}
			}
			return notExistingPersonList;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public String importWorkflow(String sessionID, String filename, Map<String, String> replaceTodoIds, boolean backup, boolean overwrite)
			throws GWTException
	{
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("filename", filename);
		params.put("replaceTodos", replaceTodoIds);
		params.put("backup", backup);
		params.put("overwrite", overwrite);
		try
		{
			return pubPlannerFacade.execPluginMethod(sessionID, "WorkflowImport", "exec", params).toString();
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Imports an uploaded data file. It builds the path inside the importFiles folder of the
	 * configured upload directory, rejects names that leave that folder, and unmarshals the XML
	 * into a PushData object with JAXB. It then calls the push service plugin with that object.
	 * When the plugin answers "ok", the uploaded file is deleted; a failed delete is only logged,
	 * and the result is returned either way.
	 */
	@Override
	public String importEntityData(String sessionID, String fileName) throws GWTException
	{
		CometServer4ServiceLocator.ServiceLocatorEnum serviceLocator = CometServer4ServiceLocator.ServiceLocatorEnum.INSTANCE;

		// The instance name sent to the push service as the "instance" parameter.
		final String namePublishingHubDB = "default";
		String pathAndNameOfFile = "";
		ConnectorPersistRemote.PushData pushData = null;

		try
		{
			final JAXBContext jAXBContext = JAXBContext.newInstance(ConnectorPersistRemote.PushData.class);
			final Unmarshaller unmarshaller = jAXBContext.createUnmarshaller();
			final String importFolder = serviceLocator.getInDesignServerSettings().getUploadDirectory() + File.separator + "importFiles";
			pathAndNameOfFile = importFolder + File.separator + fileName;
			// The path check runs before the file is read. For example, fileName "../x.xml"
			// normalizes to a path outside importFiles and is rejected. The GWTException thrown
			// here is not caught by the catch below, so it reaches the client directly.
			if (!isInsideFolder(importFolder, pathAndNameOfFile))
			{
				throw GWTExceptionAdapter.createGWTException(1, WORKFLOW_SERVICE, new IOException("Invalid file name: " + fileName));
			}
			pushData = (ConnectorPersistRemote.PushData) unmarshaller.unmarshal(new File(pathAndNameOfFile));
		}
		catch (final NamingException | JAXBException e)
		{
			// A missing naming lookup or an unreadable XML file ends the import with a
			// GWTException before the push service is called.
			LOGGER.info("getProcessIdFromXml " + e);
			throw GWTExceptionAdapter.createGWTException(1, WORKFLOW_SERVICE, e);
		}

		// The push service receives the file path, the instance name, an empty source, a null
		// command and the unmarshalled data.
		final Map<String, Object> params = new HashMap<>();
		params.put("file", pathAndNameOfFile);
		params.put("instance", namePublishingHubDB);
		params.put("source", "");
		params.put("command", null);
		params.put("data", pushData);

		try
		{
			final String result = pubPlannerFacade.execPluginMethod(sessionID,
					"com.priint.pubserver.entitydata.service.PushService", "callPushData", params).toString();

			// Only the exact result "ok" removes the uploaded file; any other answer leaves it in
			// place.
			if (result.equals("ok"))
			{
				// delete uploaded pushdata xml file

				try
				{
					final java.nio.file.Path path = Paths.get(pathAndNameOfFile);
					Files.delete(path);
					LOGGER.info(pathAndNameOfFile + " successfull imported and deleted.");
				}
				catch (final IOException e)
				{
					LOGGER.info("getProcessIdFromXml " + e);
				}
			}

			return result;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Reports whether any given status is in use. For a type "2" row, each status of its status
	 * type is checked until one is found in use. For a type "1" row, only that status id is
	 * checked. A null or empty list gives false.
	 */
	@Override
	public Boolean isStatusUsed(String sessionID, List<StatusModel> models) throws GWTException
	{
		LOGGER.info("isStatusUsed(List<StatusModel> models");
		Boolean retValue = false;
		try
		{
			if ((models != null) && !models.isEmpty())
			{
				for (final StatusModel model : models)
				{
					if (model != null)
					{
						if (TWO.equals(model.getType()))
						{
							if (model.getStatusType() != null)
							{
								LOGGER.info("isStatusUsed(List<StatusModel>  model.getStatusType()=" + model.getStatusType());

								final List<WfmStatus> statuses = pubPlannerFacade.getStatusByType(sessionID, model.getStatusType(), null);
								if (statuses != null)
								{
									for (final WfmStatus status : statuses)
									{
										if (pubPlannerFacade.isStatusUsed(sessionID, status.getId()))
										{
											retValue = true;
											// The break ends only the check of this status type;
											// later rows are still visited, but retValue stays
											// true.
											break;
										}
									}
								}
							}
						}
						else if (ONE.equals(model.getType()))
						{
							if (pubPlannerFacade.isStatusUsed(sessionID, model.getId()))
							{
								retValue = true;
							}
						}
					}
				}
			}
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		LOGGER.info("isStatusUsed(List<StatusModel> retValue=" + retValue);
		return retValue;
	}

	/**
	 * Returns the message the facade gives when checking the process.
	 */
	@Override
	public String checkWFMProcess(String sessionID, String id) throws GWTException
	{
		String errorMsg = "";
		try
		{
			errorMsg = pubPlannerFacade.checkWFMProces(sessionID, id);
			return errorMsg;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Both paths are made absolute and normalized before comparing. Path.startsWith compares whole
	 * name elements, so "/up/importFiles2/a.xml" is not inside "/up/importFiles", while
	 * "/up/importFiles/a.xml" is.
	 */
	private static boolean isInsideFolder(String folder, String file)
	{
		final java.nio.file.Path base = Paths.get(folder).toAbsolutePath().normalize();
		return Paths.get(file).toAbsolutePath().normalize().startsWith(base);
	}

	/**
	 * Reads the whole file as text with the platform default charset. Each line is rejoined with
	 * the platform line separator, so the result ends with a separator and original line endings
	 * are replaced. try-with-resources closes the reader on both success and failure.
	 */
	private String loadTextFromFile(File file) throws IOException
	{
		try (BufferedReader input = new BufferedReader(new FileReader(file)))
		{
			final StringBuilder stringBuilder = new StringBuilder();
			String line = null;
			final String lineSeparator = System.getProperty("line.separator");

			while ((line = input.readLine()) != null)
			{
				stringBuilder.append(line);
				stringBuilder.append(lineSeparator);
			}

			return stringBuilder.toString();
		}
	}

	/**
	 * Returns the id of the process described in an uploaded workflow XML file. The file path is
	 * built under the importFiles folder of the facade's upload directory and checked to stay
	 * inside it. The file is then read as text, parsed into a DOM, and the id attribute of the
	 * first "processes" element is returned. IO, parser and SAX errors are wrapped with code 1.
	 */
	@Override
	public String getProcessIdFromXml(String sessionID, String filename) throws GWTException
	{
		try
		{
			File folder = null;
			try
			{
				final String importFolder = pubPlannerFacade.getUploadDirectory(sessionID) + File.separator + "importFiles";
				folder = new File(importFolder + File.separator + filename);
				if (!isInsideFolder(importFolder, folder.getPath()))
				{
					// This IOException is caught by the outer handler and reaches the client as a
					// GWTException, like any other read error.
					throw new IOException("Invalid file name: " + filename);
				}
				// A file that does not exist is only logged here; reading it in loadTextFromFile
				// then fails with an IOException.
				LOGGER.info("folder:" + folder.getAbsolutePath() + " exist:" + folder.exists());
			}
			catch (final ServerException e)
			{
				LOGGER.info("getProcessIdFromXml " + e);
				throw GWTExceptionAdapter.createGWTException(e);
			}

			final String xmlText = loadTextFromFile(folder);

			final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// no external entities in uploaded files
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Entity references are kept unexpanded in addition to the disabled external entities.
			dbf.setExpandEntityReferences(false);
			final DocumentBuilder db = dbf.newDocumentBuilder();
			final InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xmlText));

			final Document doc = db.parse(is);
			return doc.getElementsByTagName("processes").item(0).getAttributes().getNamedItem("id").getTextContent();
		}
		catch (IOException | ParserConfigurationException | SAXException ex)
		{
			LOGGER.error(ERROR_COLON + ex.getMessage(), ex);
			throw GWTExceptionAdapter.createGWTException(1, "workflowService", ex);
		}
	}

	@Override
	public Integer upadateTodoSort(String sessionID, HashMap<String, Integer> todos) throws GWTException
	{
		try
		{
			pubPlannerFacade.upadateTodoSort(sessionID, todos, true);
			return 0;
		}
		catch (final Exception e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(1, "workflowService", e);
		}
	}

	@Override
	public TaskModel getActiveTaskForPersonByObjectId(String sessionID, String objectId, String personId) throws GWTException
	{
		try
		{
			final WfmWorkitemsxtodos wfmWorkitemsxtodos = pubPlannerFacade.getTaskForPersonByObjectId(sessionID, personId, objectId);
			if ((wfmWorkitemsxtodos != null) && (wfmWorkitemsxtodos.getId() != null))
			{
				final TaskModel taskModel = new TaskModel(wfmWorkitemsxtodos.getId());
				taskModel.setIsLastTodo(false);
				taskModel.setIsServerJob(false);
				taskModel.setActionId(wfmWorkitemsxtodos.getActionId());
				if (wfmWorkitemsxtodos.getActionId() != null)
				{
					final WfmAction action = pubPlannerFacade.getActionById(sessionID, wfmWorkitemsxtodos.getActionId());
					if (action != null)
					{
						taskModel.setActionName(action.getName());
						taskModel.setActionId(action.getId());
						taskModel.setObjectId(objectId);
					}
				}
				if (wfmWorkitemsxtodos.getTodoId() != null)
				{
					final WfmTodo wfmTodo = pubPlannerFacade.getTodoById(sessionID, wfmWorkitemsxtodos.getTodoId());
					if (wfmTodo != null)
					{
						if (wfmTodo.getLastTodo() != null && wfmTodo.getLastTodo() == 1)
						{
							taskModel.setIsLastTodo(true);
						}
						if (wfmTodo.getTodoType() != null && wfmTodo.getTodoType() == 1)
						{
							taskModel.setIsServerJob(true);
						}
						if (wfmTodo.getProcessId() != null)
						{
							final WfmProcess wfmProcess = pubPlannerFacade.getProcessessById(sessionID, wfmTodo.getProcessId());
							if (wfmProcess != null)
							{
								taskModel.setProcessId(wfmProcess.getId());
								taskModel.setProcessName(wfmProcess.getName() != null ? wfmProcess.getName() : "");
							}
						}
					}
				}
				if (wfmWorkitemsxtodos.getObjecttype() != null)
				{
					taskModel.setObjectType(wfmWorkitemsxtodos.getObjecttype());
				}
				return taskModel;
			}
			return null;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	private TaskModel convertWfmWorkitemxtodosToTaskModel(String sessionID, WfmWorkitemsxtodos wfmWorkitemsxtodos) throws GWTException
	{
		TaskModel newTaskModel = null;
		try
		{
			if (wfmWorkitemsxtodos != null)
			{
				newTaskModel = new TaskModel(wfmWorkitemsxtodos.getId());
				newTaskModel.setTodoId(wfmWorkitemsxtodos.getTodoId());
				newTaskModel.setActionId(wfmWorkitemsxtodos.getActionId());

				newTaskModel.setObjectId(wfmWorkitemsxtodos.getObjectId() != null ? wfmWorkitemsxtodos.getObjectId() : "-1");
				newTaskModel.setActionName("");
				newTaskModel.setObjectStatusName("");
				final WfmAction wfmAction = pubPlannerFacade.getActionById(sessionID, wfmWorkitemsxtodos.getActionId());
				if (wfmAction != null)
				{
					if (wfmAction.getName() != null)
					{
						newTaskModel.setActionName(wfmAction.getName());
					}
					if (wfmAction.getObjectStatus() != null)
					{
						final WfmStatus wfmStatus = pubPlannerFacade.getStatusById(sessionID,
								wfmAction.getObjectStatus() != null ? wfmAction.getObjectStatus() : "-1", null);
						if (wfmStatus != null)
						{
							newTaskModel.setObjectStatusId(wfmStatus.getId());
							newTaskModel.setObjectStatusName(wfmStatus.getName() != null ? wfmStatus.getName() : "-");
						}
					}
				}
				final WfmTodo todo = pubPlannerFacade.getTodoById(sessionID, wfmWorkitemsxtodos.getTodoId() != null ? wfmWorkitemsxtodos
						.getTodoId() : "-1");
				if (todo != null)
				{
					if (todo.getLastTodo() != null && todo.getLastTodo() == 1)
					{
						newTaskModel.setIsLastTodo(Boolean.TRUE);
					}
					else
					{
						newTaskModel.setIsLastTodo(Boolean.FALSE);
					}
					if (todo.getAutomaticGenerateTodo() != null && todo.getAutomaticGenerateTodo() == 1)
					{
						newTaskModel.setAutomaticGenerateTodo(Boolean.TRUE);
					}
					else
					{
						newTaskModel.setAutomaticGenerateTodo(Boolean.FALSE);
					}
					if (todo.getEmailsend() != null && todo.getEmailsend() == 1)
					{
						newTaskModel.setSendEmail(Boolean.TRUE);
					}
					else
					{
						newTaskModel.setSendEmail(Boolean.FALSE);
					}
				}
			}
			return newTaskModel;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Lets the facade move the object to the step of nextActionId and returns the resulting work
	 * item as a TaskModel. A null work item from the facade gives a null model.
	 */
	@Override
	public TaskModel changeStep(String sessionID, String objectId, String nextActionId, boolean checkDocumentStatus) throws GWTException
	{
		TaskModel newTaskModel = null;
		try
		{
			final WfmWorkitemsxtodos wfmWorkitemsxtodos = pubPlannerFacade.changeStep(sessionID, objectId, nextActionId, checkDocumentStatus);
			newTaskModel = convertWfmWorkitemxtodosToTaskModel(sessionID, wfmWorkitemsxtodos);
			return newTaskModel;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Starts a process on a document through the facade and returns the first work item as a
	 * TaskModel, or null when the facade returns none.
	 */
	@Override
	public TaskModel addWfmProcessToDocument(String sessionID, String processId, String objectId) throws GWTException
	{
		TaskModel newTaskModel = null;
		try
		{
			final WfmWorkitemsxtodos wfmWorkitemsxtodos = pubPlannerFacade.addWfmProcessToDocument(sessionID, processId, objectId, true);
			newTaskModel = convertWfmWorkitemxtodosToTaskModel(sessionID, wfmWorkitemsxtodos);
			return newTaskModel;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Same as addWfmProcessToDocument, but for a publication. The facade call here takes no
	 * trailing flag.
	 */
	@Override
	public TaskModel addWfmProcessToPublication(String sessionID, String processId, String objectId) throws GWTException
	{
		TaskModel newTaskModel = null;
		try
		{
			final WfmWorkitemsxtodos wfmWorkitemsxtodos = pubPlannerFacade.addWfmProcessToPublication(sessionID, processId, objectId);
			newTaskModel = convertWfmWorkitemxtodosToTaskModel(sessionID, wfmWorkitemsxtodos);
			return newTaskModel;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	private ToDoModel convertWfmWorkitemsxtodosToTodoModel(final String sessionID, final WfmWorkitemsxtodos wfmWorkitemsxtodos)
			throws GWTException
	{
		ToDoModel model = null;
		try
		{

			if (wfmWorkitemsxtodos != null)
			{
				model = new ToDoModel();
				final String objectId = wfmWorkitemsxtodos.getObjectId() != null ? wfmWorkitemsxtodos.getObjectId() : "-1";
				// Any other object type, including null, takes the document route below.
				if (wfmWorkitemsxtodos.getObjectType() != null && wfmWorkitemsxtodos.getObjectType().equals(PUBLICATION))
				{
					final PucPublication pucPublication = pubPlannerFacade.getPublicationById(sessionID, objectId);
					if (pucPublication != null)
					{
						model.setObjectName(pucPublication.getLabel() != null ? pucPublication.getLabel() : "");
						// For a publication, both the object name and label2 are filled from the
						// publication's label.
						model.setLabel2(pucPublication.getLabel() != null ? pucPublication.getLabel() : "");
						model.setObjectId(objectId);
						// setting the status
						final String wfmStatusOfObject = pubPlannerFacade.getStatusByObjectIdAndType(sessionID, objectId,
								PUC_PUBLICATION);
						// The object type is set only when the object has a status. A status id
						// that no longer resolves shows name "-" and id "-1".
						if (wfmStatusOfObject != null)
						{
							model.setObjectType(PUC_PUBLICATION);
							final WfmStatus wfmStatus = pubPlannerFacade.getStatusById(sessionID, wfmStatusOfObject, null);
							if (wfmStatus != null)
							{
								model.setStatusName(wfmStatus.getName());
								model.setStatusId(wfmStatus.getId());
							}
							else
							{
								model.setStatusName("-");
								model.setStatusId("-1");
							}
						}
					}
				}
				else
				{
					final PucDocument pucDocument = pubPlannerFacade.getDocumentsById(sessionID, objectId);
					if (pucDocument != null)
					{
						model.setObjectName(pucDocument.getLabel() != null ? pucDocument.getLabel() : "");
						model.setLabel2(pucDocument.getLabel2() != null ? pucDocument.getLabel2() : "");
						model.setObjectId(objectId);
						// status of object
						final String wfmStatusOfObject = pubPlannerFacade.getStatusByObjectIdAndType(sessionID, objectId, PUC_DOCUMENT);
						if (wfmStatusOfObject != null)
						{
							model.setObjectType(PUC_DOCUMENT);
							final WfmStatus wfmStatus = pubPlannerFacade.getStatusById(sessionID, wfmStatusOfObject, null);
							if (wfmStatus != null)
							{
								model.setStatusName(wfmStatus.getName());
								model.setStatusId(wfmStatus.getId());
							}
							else
							{
								model.setStatusName("-");
								model.setStatusId("-1");
							}
						}
					}
					else
					{
						// A missing document leaves the object name empty and sets no object id or
						// status.
						model.setObjectName("");
					}
				}
				// todo
				final WfmTodo wfmTodo = pubPlannerFacade.getTodoById(sessionID, wfmWorkitemsxtodos.getTodoId());
				if (wfmTodo != null)
				{
					model.setToDoId(wfmWorkitemsxtodos.getTodoId());
					model.setToDoName(wfmTodo.getName());
					if (wfmTodo.getTodoType() != null && wfmTodo.getTodoType() == 1)
					{
						model.setIsServerJob(true);
					}
					else
					{
						model.setIsServerJob(false);
					}
					final WfmProcess wfmProcss = pubPlannerFacade.getProcessessById(sessionID, wfmTodo.getProcessId());
					if (wfmProcss != null)
					{
						model.setProcessId(wfmProcss.getId());
						model.setProcessName(wfmProcss.getName());
					}
				}
				else
				{
					model.setIsServerJob(false);
					model.setToDoName("?");
					model.setToDoId("-1");
				}
				// workitem
				model.setId(wfmWorkitemsxtodos.getId());
				// action
				final WfmAction wfmAction = pubPlannerFacade.getActionById(sessionID, wfmWorkitemsxtodos.getActionId() != null ? wfmWorkitemsxtodos
						.getActionId() : "", null);
				if (wfmAction != null)
				{
					model.setActionId(wfmWorkitemsxtodos.getActionId() != null ? wfmWorkitemsxtodos.getActionId() : "");
					model.setActionName(wfmAction.getName());
				}
				else
				{
					model.setActionId(wfmWorkitemsxtodos.getActionId() != null ? wfmWorkitemsxtodos.getActionId() : "");
					model.setActionName("?");
				}
				// status - todo color
				try
				{
					final Date currentDate = new Date();

					// The end date is formatted and then parsed back by getDate; a missing end
					// date passes "" instead. For example, an end date one hour ago gives RED.
					final Date endDate = getDate(wfmWorkitemsxtodos.getEnddate() != null ? getFormattedYMDHMSDate(
							convertStringDate2RawDate(wfmWorkitemsxtodos.getEnddate()), false) : "");
					if (currentDate.after(endDate))
					{
						model.setTodoStatusColor(RED);
					}
					else
					{
						model.setTodoStatusColor(GREEN);
					}
				}
				catch (final Exception ex)
				{
					// A date that cannot be evaluated (a task without an end date) leaves the
					// task green, as PublicationServiceImpl does.
					LOGGER.error(ERROR_COLON + ex.getMessage(), ex);
					model.setTodoStatusColor(GREEN);
				}

				// start date
				model.setStartDate(
						wfmWorkitemsxtodos.getStartdate() != null ? getFormattedYMDHMSDate(
								convertStringDate2RawDate(wfmWorkitemsxtodos.getStartdate()), false) : "");
				// due date
				model.setTargetDate(
						wfmWorkitemsxtodos.getEnddate() != null ? getFormattedYMDHMSDate(
								convertStringDate2RawDate(wfmWorkitemsxtodos.getEnddate()), false) : "");
				// finished date
				model.setFinishedDate(
						wfmWorkitemsxtodos.getFinisheddate() != null ? getFormattedYMDHMSDate(
								convertStringDate2RawDate(wfmWorkitemsxtodos.getFinisheddate()), false) : "");
				model.setPersonName("");
				model.setPersonId("");
				// description
				model.setDescription(wfmWorkitemsxtodos.getDescription() != null ? wfmWorkitemsxtodos.getDescription() : "");
			}
			return model;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			model.setTodoStatusColor(GREEN);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Public form of getObjectTodos with the same selection rules. A non-empty personID with
	 * showFinished false returns at most the person's current task, and with showFinished true all
	 * of that person's tasks. Without a person, the document's open tasks or all of its tasks are
	 * returned. Null conversions are dropped.
	 */
	@Override
	public List<ToDoModel> getDocumentTodos(String sessionID, String documentId, String personID, boolean showFinished) throws GWTException
	{
		LOGGER.trace(">>> getDocumentTodos " + documentId + " personId=" + personID + " showFinished=" + showFinished);
		List<ToDoModel> listOfTodo = new ArrayList<ToDoModel>();
		List<WfmWorkitemsxtodos> list = null;
		try
		{
			WfmWorkitemsxtodos wfmWorkitemsxtodos = null;
			if ((personID != null) && (personID.length() > 0))
			{
				if (!showFinished)
				{
					wfmWorkitemsxtodos = pubPlannerFacade.getTaskForPersonByObjectId(sessionID, personID, documentId);
					list = new ArrayList<WfmWorkitemsxtodos>();
					if (wfmWorkitemsxtodos != null)
					{
						list.add(wfmWorkitemsxtodos);
					}
				}
				else
				{
					list = pubPlannerFacade.getAllTaskForPersonByObjectId(sessionID, personID, documentId);
				}
			}
			else if (!showFinished)
			{
				list = pubPlannerFacade.getOpenTasksByObject(sessionID, documentId);
			}
			else
			{
				list = pubPlannerFacade.getAllTasksByObject(sessionID, documentId);
			}
			if (list != null)
			{
				for (final WfmWorkitemsxtodos item : list)
				{
					final ToDoModel model = convertWfmWorkitemsxtodosToTodoModel(sessionID, item);
					if (model != null)
					{
						listOfTodo.add(model);
					}
				}
			}
			return listOfTodo;
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Copies a status type model into a new entity and has the facade insert or update it,
	 * returning the facade's result string. The overview flag is stored as 1 for true and 0 for
	 * false.
	 */
	@Override
	public String insertUpdateStatusType(String sessionID, StatusModel statusTypeModel) throws GWTException
	{
		LOGGER.info("insertUpdateStatusType(String id, String name)");
		try
		{
			final WfmStatustype statusType = new WfmStatustype();
			statusType.setGroupName(statusTypeModel.getGroupName());
			statusType.setId(statusTypeModel.getId());
			statusType.setKeynameOfEntity(statusTypeModel.getKeynameoOfEntity());
			statusType.setName(statusTypeModel.getName());
			statusType.setNotShowInStatusOverView(statusTypeModel.isNotShowInStatusOverView().booleanValue() ? 1 : 0);
			statusType.setShortName(statusTypeModel.getShortName());
			statusType.setStatustype(statusTypeModel.getStatusType());
			return pubPlannerFacade.insertUpdateStatusType(sessionID, statusType, true);
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Returns the facade's answer to whether any task exists for the object.
	 */
	@Override
	public Boolean hasTodoByObjectId(String sessionID, String objectId) throws GWTException
	{
		try
		{
			return pubPlannerFacade.hasTodoByObjectId(sessionID, objectId);
		}
		catch (final ServerException e)
		{
			LOGGER.error(ERROR_COLON + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Get the actions of the given todo, optionally preceded by an empty row.
	 */
	private List<ActionList> getActionsByTodoId(String sessionID, String todoId, boolean addEmptyRow) throws GWTException
	{
		final List<ActionList> models = new ArrayList<ActionList>();
		ActionList model = new ActionList("0", "-");

		if (addEmptyRow)
		{
			models.add(model);
		}
		try
		{
			final List<WfmAction> resultList = pubPlannerFacade.getActionsByTodoId(sessionID, todoId, null);
			for (final WfmAction action : resultList)
			{
				model = new ActionList(action.getId(), action.getName());
				models.add(model);
			}
			return models;
		}
		catch (final ServerException ex)
		{
			LOGGER.error(ERROR_COLON + ex.getMessage(), ex);
			throw GWTExceptionAdapter.createGWTException(ex);
		}
	}

}
