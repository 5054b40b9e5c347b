// Stand-in for the publishing server: facade methods for publications, documents, spreads, files, products, notes, cockpits, master documents, kept in memory.
package com.velmedex.server.ejb.facade;

import com.priint.pubserver.comet3.entity.Action;
import com.priint.pubserver.plugin.PluginMethod;
import com.velmedex.cas.server.standarddb.TaskResult;
import com.velmedex.server.ejb.amf.input.StatusObjectInputAMF;
import com.velmedex.server.ejb.amf.result.AMFPageInfo;
import com.velmedex.server.ejb.amf.result.AMFPlaceholder;
import com.velmedex.server.ejb.amf.result.AMFProductTreeElement;
import com.velmedex.server.ejb.amf.result.AMFSpeadList;
import com.velmedex.server.ejb.amf.result.AMFSpreadInfo;
import com.velmedex.server.ejb.amf.result.PublicationPlaceholderHistory;
import com.velmedex.server.ejb.amf.result.StatusObjectlistAMF;
import com.velmedex.server.ejb.cometData.DetailSearchDocumentFilter;
import com.velmedex.server.ejb.cometData.ListResult;
import com.velmedex.server.ejb.cometData.result.ChangeStatus;
import com.velmedex.server.ejb.cometData.result.CometPlanningResult;
import com.velmedex.server.ejb.cometData.result.DeletedPublicationResult;
import com.velmedex.server.ejb.cometData.result.DocumentListResult;
import com.velmedex.server.ejb.cometData.result.PublicationRightResult;
import com.velmedex.server.ejb.cometData.result.SimpleDuplicateResult;
import com.velmedex.server.ejb.cometData.result.SimplePublicationResult;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.document.DocumentInfo;
import com.velmedex.server.ejb.document.DocumentStatus;
import com.velmedex.server.ejb.mail.MailLocal;
import com.velmedex.server.ejb.xml.note.Note;
import com.velmedex.server.entities.AdmDocument;
import com.velmedex.server.entities.Userrole;
import com.velmedex.server.entities.cometStandard.CometPlaceholderHistory;
import com.velmedex.server.entities.cometStandard.CometProductSelection;
import com.velmedex.server.entities.cometStandard.MasterPageXDocument;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucFile;
import com.velmedex.server.entities.cometStandard.PucPublication;
import com.velmedex.server.entities.cometStandard.PucPublicationtype;
import com.velmedex.server.entities.cometStandard.PucSpread;
import com.velmedex.server.entities.cometStandard.report.result.CockpitTodoResult;
import com.velmedex.server.entities.cometStandard.report.result.DuplicateResult;
import com.velmedex.server.entities.cometStandard.report.result.PublicationTreeSelection;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmProcess;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmStatus;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTeam;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTeamxperson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTodo;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmWorkitem;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmWorkitemsxtodos;
import com.velmedex.server.entities.results.GuiParameter;
import com.velmedex.server.entities.results.GuiParameterComboBoxItem;
import com.velmedex.server.exception.DocumentLockedException;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.timer.ServerJobResult;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import org.w3c.dom.Element;

/**
 * Keeps a publishing server's data in memory, in maps keyed by id: publications, documents,
 * spreads, files, rights, master-document links, open (checked-out) documents, product selections
 * and statuses. Publications form a tree through their parent publication, and an empty id, "0" or
 * "-1" all stand for the root. Deleting first sets a deleted flag, so the item shows in
 * getDeletedTree; a permanent delete removes the map entries and the document's file, which is
 * written under a folder in the system temp directory. Checking a document out records the owner
 * session in openDocuments, and writes from other sessions check that entry. Work such as saving,
 * scripts, mail and rebuilding a document is only recorded as a server job, and a status set here
 * wins over the workflow's status until the workflow moves the object on.
 */
public abstract class FacadePublicationArea extends FacadeImportArea {

  /** The naming plugin of the stand-in (getDocumentName); the seed's plugin methods are in the planner plugin's configuration. */
  private static final String NAME_PLUGIN = "standin/documentName";
  private static final float PAGE_W = 595f;
  private static final float PAGE_H = 842f;

  /** Publications and documents by id; FacadePublicationExtrasArea checks ids against them. */
  protected final Map<String, PucPublication> publications = new LinkedHashMap<String, PucPublication>();
  protected final Map<String, PucDocument> documents = new LinkedHashMap<String, PucDocument>();
  /** Notes and placeholder history come from InDesign; the stand-in keeps what is put here. */
  protected final Map<String, Vector<Note>> notes = new HashMap<String, Vector<Note>>();
  protected final List<CometPlaceholderHistory> placeholderHistory = new ArrayList<CometPlaceholderHistory>();

  private final Map<String, List<PucSpread>> spreads = new HashMap<String, List<PucSpread>>();
  private final Map<String, Map<Integer, Integer>> pageTemplates = new HashMap<String, Map<Integer, Integer>>();
  private final Map<String, Set<String>> masterPages = new HashMap<String, Set<String>>();
  private final Map<String, PucFile> files = new HashMap<String, PucFile>();
  private final Map<String, List<PublicationRightResult>> rights = new HashMap<String, List<PublicationRightResult>>();
  private final Map<String, Set<String>> masterLinks = new HashMap<String, Set<String>>();
  private final Map<String, AdmDocument> openDocuments = new LinkedHashMap<String, AdmDocument>();
  private final Map<String, List<CometProductSelection>> products = new HashMap<String, List<CometProductSelection>>();
  private final Map<String, Integer> placeholderArchive = new HashMap<String, Integer>();
  private final Map<String, Integer> firstPages = new HashMap<String, Integer>();
  /** Status set here per object, with the workflow's status of the object at that time. */
  private final Map<String, String[]> objectStatuses = new HashMap<String, String[]>();

  // ---------------------------------------------------------------- helpers

  private static String nz(String s) {
    return s == null ? "" : s;
  }

  private static boolean isRoot(String id) {
    return empty(id) || "0".equals(id) || "-1".equals(id);
  }

  private String login(String sessionID) throws ServerException {
    return checkSession(sessionID).getLogin();
  }

  private PucPublication pub(String id) throws ServerException {
    PucPublication p = publications.get(id);
    if (p == null) {
      throw new ServerException("Unknown publication " + id);
    }
    return p;
  }

  private PucDocument doc(String id) throws ServerException {
    PucDocument d = documents.get(id);
    if (d == null) {
      throw new ServerException("Unknown document " + id);
    }
    return d;
  }

  /** The parent of top-level publications. */
  private static PucPublication root() {
    PucPublication r = new PucPublication();
    r.setId("0");
    r.setLabel("Root");
    return r;
  }

  private static String parentOf(PucPublication p) {
    return p.getPublicationId() == null ? "0" : p.getPublicationId().getId();
  }

  private static String pubOf(PucDocument d) {
    return d.getPublicationId() == null ? "0" : d.getPublicationId().getId();
  }

  private static Comparator<Object> bySort() {
    return new Comparator<Object>() {
      @Override
      public int compare(Object a, Object b) {
        return Integer.compare(sortOf(a), sortOf(b));
      }
    };
  }

  private static int sortOf(Object o) {
    Integer s = o instanceof PucPublication ? ((PucPublication) o).getSort() : ((PucDocument) o).getSort();
    return s == null ? 0 : s;
  }

  /** Sub-publications of a parent ("0": the roots), sorted; deleted ones only if asked. */
  private List<PucPublication> children(String parentId, boolean withDeleted) {
    List<PucPublication> r = new ArrayList<PucPublication>();
    for (PucPublication p : publications.values()) {
      if ((isRoot(parentId) ? isRoot(parentOf(p)) : parentId.equals(parentOf(p)))
          && (withDeleted || p.getDeleted() == 0)) {
        r.add(p);
      }
    }
    Collections.sort(r, bySort());
    return r;
  }

  private List<PucDocument> docsOf(String pubId, boolean withDeleted) {
    List<PucDocument> r = new ArrayList<PucDocument>();
    for (PucDocument d : documents.values()) {
      if (pubId.equals(pubOf(d)) && (withDeleted || d.getDeleted() == 0)) {
        r.add(d);
      }
    }
    Collections.sort(r, bySort());
    return r;
  }

  /** The publication and all its sub-publications, not deleted. */
  private List<PucPublication> subtree(String pubId) {
    List<PucPublication> r = new ArrayList<PucPublication>();
    if (!isRoot(pubId) && publications.containsKey(pubId)) {
      r.add(publications.get(pubId));
    }
    for (PucPublication c : children(pubId, false)) {
      r.addAll(subtree(c.getId()));
    }
    return r;
  }

  /** Documents of a node: a document itself, or the documents of a publication (recursive or one level). */
  private List<PucDocument> docsUnder(String id, String type, boolean recursive) {
    List<PucDocument> r = new ArrayList<PucDocument>();
    if (documents.containsKey(id) && !"publication".equals(type)) {
      r.add(documents.get(id));
    } else if (recursive) {
      for (PucPublication p : subtree(id)) {
        r.addAll(docsOf(p.getId(), false));
      }
    } else {
      r.addAll(docsOf(id, false));
    }
    return r;
  }

  private int nextSort(String pubId) {
    int max = 0;
    for (PucPublication p : children(pubId, true)) {
      max = Math.max(max, sortOf(p));
    }
    if (!isRoot(pubId)) {
      for (PucDocument d : docsOf(pubId, true)) {
        max = Math.max(max, sortOf(d));
      }
    }
    return max + 1;
  }

  private boolean isMaster(PucDocument d) {
    return "1".equals(d.getMasterDocument());
  }

  private String path(String pubId) {
    StringBuilder b = new StringBuilder("/");
    for (String id = pubId; !isRoot(id) && publications.containsKey(id); id = parentOf(publications.get(id))) {
      b.insert(0, "/" + publications.get(id).getLabel());
    }
    return b.toString();
  }

  /** Locked by another session for writing? */
  private boolean lockedByOther(String sessionID, String docId) {
    AdmDocument a = openDocuments.get(docId);
    return a != null && !sessionID.equals(a.getOwnersession());
  }

  private ServerException fail(String message) {
    return new ServerException(message);
  }

  // ---------------------------------------------------------------- publications

  @Override
  public String insertUpdatePucPublication(String sessionID, String id, String label, String description,
      String foreignsystemkey, String publicationtypeId, String projectId, Integer sort, int active, int deleted,
      String documentId, String publicationID, Boolean inheritRight, Boolean inheritMasterDocument,
      Boolean inheritLibrary, Boolean inheritTemplates, Boolean inheritPageTemplates, Boolean inheritSearchNReplace,
      Boolean inheritImpProfile, boolean checkRights) throws ServerException {
    String user = login(sessionID);
    if (empty(label)) {
      throw fail("A publication needs a name");
    }
    boolean isNew = isRoot(id) || !publications.containsKey(id);
    PucPublication p = isNew ? new PucPublication() : publications.get(id);
    if (isNew) {
      String parent = isRoot(publicationID) ? "0" : publicationID;
      PucPublication parentPub = isRoot(parent) ? null : pub(parent);
      p.setId(newId());
      p.setPublicationId(parentPub == null ? root() : parentPub);
      p.setCreatedby(user);
      p.setCreatedon(now());
      p.setSort(sort != null ? sort + 1 : nextSort(parent));
      publications.put(p.getId(), p);
      WfmPerson person = getPersonByLogin(sessionID, user);
      if (person != null) {
        setRightPub(sessionID, p.getId(), "", person.getId(), true, true, true, true, false);
      }
      if (parentPub != null && Boolean.TRUE.equals(inheritRight)) {
        for (PublicationRightResult r : getRightPub(sessionID, parent, "", "")) {
          setRightPub(sessionID, p.getId(), nz(r.getTeamID()), nz(r.getPersonID()), r.isRead(), r.isWrite(),
              r.isDelete(), r.isWorkflow(), false);
        }
      }
      if (parentPub != null && Boolean.TRUE.equals(inheritMasterDocument) && masterLinks.containsKey(parent)) {
        masterLinks.put(p.getId(), new LinkedHashSet<String>(masterLinks.get(parent)));
      }
    } else if (sort != null) {
      p.setSort(sort);
    }
    p.setLabel(label);
    p.setDescription(description);
    p.setPublicationtypeId(publicationtypeId);
    p.setDeleted(deleted);
    p.setUpdatedby(user);
    p.setUpdatedon(now());
    return p.getId();
  }

  @Override
  public Boolean setPublicationNameAndTypeAndStatus(String sessionID, String publicationID, String label,
      String typeID, String statusId, String description) throws ServerException {
    PucPublication p = pub(publicationID);
    if (empty(label)) {
      throw fail("A publication needs a name");
    }
    p.setLabel(label);
    p.setPublicationtypeId(typeID);
    p.setDescription(description);
    p.setUpdatedby(login(sessionID));
    p.setUpdatedon(now());
    if (!empty(statusId) && !"-1".equals(statusId)) {
      setObjectStatus(sessionID, publicationID, statusId);
    }
    return Boolean.TRUE;
  }

  @Override
  public void afterCreateUpdatePublication(String sessionID, String publicationID, String arg2)
      throws ServerException {
    pub(publicationID);
  }

  @Override
  public void afterCreateUpdateDocument(String sessionID, String documentID, String arg2) throws ServerException {
    doc(documentID);
  }

  @Override
  public PucPublication getPublicationById(String sessionID, String publicationID) throws ServerException {
    checkSession(sessionID);
    return publications.get(publicationID);
  }

  @Override
  public List<PucPublication> getAllPublications(String sessionID) throws ServerException {
    checkSession(sessionID);
    List<PucPublication> r = new ArrayList<PucPublication>();
    for (PucPublication p : publications.values()) {
      if (p.getDeleted() == 0) {
        r.add(p);
      }
    }
    return r;
  }

  @Override
  public PucPublication[] getRootPublications(String sessionID) {
    return children("0", false).toArray(new PucPublication[0]);
  }

  @Override
  public PucPublication[] getPublicationByType(String sessionID, String typeID) throws ServerException {
    return getPucPublications(sessionID, "", "", "", "", typeID);
  }

  /** By id, label, parent and publication type; empty arguments match all. */
  @Override
  public PucPublication[] getPucPublications(String sessionID, String id, String label, String parentID,
      String projectID, String typeID) throws ServerException {
    checkSession(sessionID);
    List<PucPublication> r = new ArrayList<PucPublication>();
    List<PucPublication> all = empty(parentID) ? new ArrayList<PucPublication>(publications.values())
        : children(parentID, false);
    Collections.sort(all, bySort());
    for (PucPublication p : all) {
      if ((empty(id) || id.equals(p.getId())) && (empty(label) || label.equals(p.getLabel()))
          && (empty(typeID) || typeID.equals(p.getPublicationtypeId())) && (!empty(id) || p.getDeleted() == 0)) {
        r.add(p);
      }
    }
    return r.toArray(new PucPublication[0]);
  }

  @Override
  public PucPublication[] getPucPublications(String sessionID, String parentID) throws ServerException {
    checkSession(sessionID);
    return children(parentID, false).toArray(new PucPublication[0]);
  }

  @Override
  public SimplePublicationResult[] getAllPublication(String sessionID, String publicationID, String arg2)
      throws ServerException {
    checkSession(sessionID);
    List<SimplePublicationResult> r = new ArrayList<SimplePublicationResult>();
    for (PucPublication p : subtree(isRoot(publicationID) ? "0" : publicationID)) {
      if (p.getId().equals(publicationID)) {
        continue; // the sub-publications only: callers recurse into each of them
      }
      SimplePublicationResult s = new SimplePublicationResult();
      s.setId(p.getId());
      s.setName(p.getLabel());
      s.setPath(path(p.getId()));
      s.setDeleted(String.valueOf(p.getDeleted()));
      r.add(s);
    }
    return r.toArray(new SimplePublicationResult[0]);
  }

  @Override
  public String getPublicationPath(String sessionID, String publicationID) throws ServerException {
    checkSession(sessionID);
    return path(publicationID);
  }

  @Override
  public String getLogicPathForPublication(String sessionID, String publicationID, String separator) {
    return path(publicationID);
  }

  @Override
  public Integer getLastPublicationSort(String sessionID, String parentID) throws ServerException {
    checkSession(sessionID);
    return nextSort(isRoot(parentID) ? "0" : parentID) - 1;
  }

  @Override
  public String getDBName(String sessionID) throws ServerException {
    return checkSession(sessionID).getDataSetName();
  }

  /** The tree level by level: roots, the children of a publication, the spreads of a document. */
  @Override
  public ListResult[] getTree(String sessionID, String elementID, String elementType, int level,
      String likeNameDoc, String likeNamePub, boolean isFindStatement, int panelStatementID, String filter1,
      String filter2, String filter3, String filter4) throws ServerException {
    checkSession(sessionID);
    List<ListResult> r = new ArrayList<ListResult>();
    if ("document".equals(elementType)) {
      PucDocument d = doc(elementID);
      for (PucSpread s : spreadsOf(d.getId())) {
        ListResult l = new ListResult();
        l.setId(s.getId());
        l.setItemType("spread");
        l.setLabel(s.getLabel());
        l.setDescription(s.getDescription());
        l.setDocumentID(d.getId());
        l.setPublicationID(pubOf(d));
        l.setSort(s.getSort());
        l.setSpreadIndex(s.getSort());
        l.setSpreadType(s.getPreviewType());
        l.setPages(s.getPagecount());
        l.setFirstPqSeq(Integer.parseInt(s.getStartpage()));
        l.setExist(fileOf(d.getId()) != null);
        l.setPanelStatementID(panelStatementID);
        r.add(l);
      }
    } else if ("publication".equals(elementType) || "root".equals(elementType)) {
      String parent = level == 0 || isRoot(elementID) ? "0" : elementID;
      for (PucPublication p : children(parent, false)) {
        if (empty(likeNamePub) || level > 0 || p.getLabel().toLowerCase().contains(likeNamePub.toLowerCase())) {
          r.add(listResult(sessionID, p, panelStatementID));
        }
      }
      if (!isRoot(parent)) {
        for (PucDocument d : docsOf(parent, false)) {
          if (empty(likeNameDoc) || d.getLabel().contains(likeNameDoc)) {
            r.add(listResult(sessionID, d, panelStatementID));
          }
        }
      }
    }
    return r.toArray(new ListResult[0]);
  }

  private ListResult listResult(String sessionID, PucPublication p, int panelStatementID) throws ServerException {
    ListResult l = new ListResult();
    l.setId(p.getId());
    l.setItemType("publication");
    l.setLabel(p.getLabel());
    l.setDescription(p.getDescription());
    l.setPublicationID(parentOf(p));
    l.setSort(p.getSort());
    l.setPublicationTypeID(nz(p.getPublicationtypeId()));
    l.setPublicationTypeLabel("");
    if (!empty(p.getPublicationtypeId())) {
      PucPublicationtype[] types = getPucPublicationTypes(sessionID, p.getPublicationtypeId(), "", "");
      if (types != null && types.length > 0) {
        l.setPublicationTypeLabel(types[0].getLabel());
      }
    }
    l.setExist(Boolean.TRUE);
    l.setMetadata(Boolean.TRUE);
    l.setPanelStatementID(panelStatementID);
    l.setArchivePlaceholder(placeholderArchive.getOrDefault(p.getId(), 0));
    l.setCreatedBy(p.getCreatedby());
    l.setCreatedOn(p.getCreatedon());
    l.setUpdatedBy(p.getUpdatedby());
    l.setUpdatedOn(p.getUpdatedon());
    return l;
  }

  private ListResult listResult(String sessionID, PucDocument d, int panelStatementID) {
    ListResult l = new ListResult();
    l.setId(d.getId());
    l.setItemType("document");
    l.setLabel(d.getLabel());
    l.setLabel2(d.getLabel2());
    l.setDescription(d.getDescription());
    l.setPublicationID(pubOf(d));
    l.setDocumentID(d.getId());
    l.setSort(d.getSort());
    l.setSourceDocumentID(d.getSourcedocumentId());
    PucFile f = files.get(d.getId());
    if (f != null) {
      l.setFileID(f.getId());
      l.setFileName(f.getFilename());
      l.setFilePath(f.getFilepath());
      l.setMasterDocumentFileName(f.getMasterfilename() == null ? "" : f.getMasterfilename());
      l.setMasterDocumentFilePath(f.getMasterfilepath() == null ? "" : f.getMasterfilepath());
    }
    l.setExist(fileOf(d.getId()) != null);
    l.setMetadata(Boolean.TRUE);
    AdmDocument open = openDocuments.get(d.getId());
    l.setIsAvaliable(open == null || sessionID.equals(open.getOwnersession()));
    l.setIsOpenByWho(open == null ? "" : open.getOpenedbyUser());
    l.setOpenOnServer(open != null && open.getStatus() == 1);
    l.setOpenOnDesktop(open != null && open.getStatus() != 1);
    l.setOpenedOn(open == null ? null : open.getOpenedon());
    l.setHasException(Boolean.FALSE);
    l.setLink(!empty(d.getSourcedocumentId()));
    List<PucSpread> list = spreadsOf(d.getId());
    l.setSpreadCount(list.size());
    l.setPages(pageCount(d.getId()));
    l.setFirstPqSeq(firstPage(d.getId()));
    l.setWmm(PAGE_W * 25.4f / 72f);
    l.setHmm(PAGE_H * 25.4f / 72f);
    l.setPanelStatementID(panelStatementID);
    l.setArchivePlaceholder(placeholderArchive.getOrDefault(d.getId(), 0));
    l.setCreatedBy(d.getCreatedby());
    l.setCreatedOn(d.getCreatedon());
    l.setUpdatedBy(d.getUpdatedby());
    l.setUpdatedOn(d.getUpdatedon());
    return l;
  }

  /** Moves a publication under another one ("0": to the root) or a document into another publication. */
  @Override
  public boolean moveTreeElement(String sessionID, String elementType, String elementID, String newParentID)
      throws ServerException {
    String user = login(sessionID);
    if ("document".equals(elementType)) {
      PucDocument d = doc(elementID);
      if (isRoot(newParentID)) {
        throw fail("A document needs a publication");
      }
      d.setPublicationId(pub(newParentID));
      d.setSort(nextSort(newParentID));
      d.setUpdatedby(user);
      d.setUpdatedon(now());
      return true;
    }
    PucPublication p = pub(elementID);
    for (String id = newParentID; !isRoot(id); id = parentOf(pub(id))) {
      if (id.equals(elementID)) {
        throw fail("A publication cannot move into itself");
      }
    }
    p.setPublicationId(isRoot(newParentID) ? root() : pub(newParentID));
    p.setSort(nextSort(isRoot(newParentID) ? "0" : newParentID));
    p.setUpdatedby(user);
    p.setUpdatedon(now());
    return true;
  }

  /** Copies a publication (with sub-publications and documents) or a document under a new parent. */
  @Override
  public Map<String, SimpleDuplicateResult> duplicateTreeElement(String sessionID, String elementType,
      String elementID, String newParentID, String newName, Map<String, Object> params) throws ServerException {
    checkSession(sessionID);
    Map<String, SimpleDuplicateResult> r = new LinkedHashMap<String, SimpleDuplicateResult>();
    if ("document".equals(elementType)) {
      r.put(copyDocument(sessionID, doc(elementID), newParentID, newName).getId(), new SimpleDuplicateResult());
    } else {
      for (String id = newParentID; !isRoot(id); id = parentOf(pub(id))) {
        if (id.equals(elementID)) {
          throw fail("A publication cannot be copied into itself");
        }
      }
      copyPublication(sessionID, pub(elementID), newParentID, newName, r);
    }
    return r;
  }

  private void copyPublication(String sessionID, PucPublication src, String parentID, String newName,
      Map<String, SimpleDuplicateResult> r) throws ServerException {
    String id = insertUpdatePucPublication(sessionID, "", empty(newName) ? src.getLabel() : newName,
        src.getDescription(), "", src.getPublicationtypeId(), "", null, 1, 0, "", parentID, false, false, false,
        false, false, false, false, true);
    r.put(id, new SimpleDuplicateResult());
    if (masterLinks.containsKey(src.getId())) {
      masterLinks.put(id, new LinkedHashSet<String>(masterLinks.get(src.getId())));
    }
    for (PucDocument d : docsOf(src.getId(), false)) {
      r.put(copyDocument(sessionID, d, id, null).getId(), new SimpleDuplicateResult());
    }
    for (PucPublication c : children(src.getId(), false)) {
      copyPublication(sessionID, c, id, null, r);
    }
  }

  private PucDocument copyDocument(String sessionID, PucDocument src, String pubId, String newName)
      throws ServerException {
    PucDocument d = newDocument(sessionID, pubId, empty(newName) ? src.getLabel() : newName, src.getLabel2(),
        src.getDescription());
    d.setMasterDocument(src.getMasterDocument());
    d.setSourcedocumentId(src.getSourcedocumentId());
    copyLayout(src.getId(), d.getId());
    PucFile f = files.get(src.getId());
    File source = fileOf(src.getId());
    writeFile(d, source, f == null ? null : f.getMasterfilename(), f == null ? null : f.getMasterfilepath());
    if (products.containsKey(src.getId())) {
      products.put(d.getId(), new ArrayList<CometProductSelection>(products.get(src.getId())));
    }
    return d;
  }

  private PucDocument newDocument(String sessionID, String pubId, String label, String label2, String description)
      throws ServerException {
    String user = login(sessionID);
    PucDocument d = new PucDocument();
    d.setId(newId());
    d.setLabel(empty(label) ? "document" + d.getId() : label);
    d.setLabel2(nz(label2));
    d.setDescription(nz(description));
    d.setPublicationId(isRoot(pubId) ? null : pub(pubId));
    d.setSort(isRoot(pubId) ? 0 : nextSort(pubId));
    d.setMasterDocument("0");
    d.setCreatedby(user);
    d.setCreatedon(now());
    d.setUpdatedby(user);
    d.setUpdatedon(now());
    documents.put(d.getId(), d);
    return d;
  }

  /** Marks a publication (with its branch and documents) or document as deleted: it goes to the bin (getDeletedTree). */
  @Override
  public boolean markDeleteTreeElement(String sessionID, String elementType, String elementID)
      throws ServerException {
    checkSession(sessionID);
    if (!preCheckTreeElement(sessionID, elementID, Boolean.TRUE)) {
      throw fail("A document of " + elementID + " is opened by another user");
    }
    if ("document".equals(elementType)) {
      doc(elementID).setDeleted(1);
    } else {
      for (PucDocument d : docsUnder(pub(elementID).getId(), "publication", true)) {
        d.setDeleted(1);
      }
      for (PucPublication p : subtree(elementID)) {
        p.setDeleted(1);
      }
    }
    return true;
  }

  @Override
  public DeletedPublicationResult[] getDeletedTree(String sessionID, String parentID) throws ServerException {
    checkSession(sessionID);
    List<DeletedPublicationResult> r = new ArrayList<DeletedPublicationResult>();
    boolean top = isRoot(parentID);
    for (PucPublication p : publications.values()) {
      String parent = parentOf(p);
      if (top ? p.getDeleted() == 1 && (isRoot(parent) || !deletedBranch(parent)) : parentID.equals(parent)) {
        r.add(deleted(p.getId(), p.getLabel(), "", "publication", true, parent));
      }
    }
    for (PucDocument d : documents.values()) {
      String parent = pubOf(d);
      if (top ? d.getDeleted() == 1 && !isRoot(parent) && !deletedBranch(parent) : parentID.equals(parent)) {
        r.add(deleted(d.getId(), d.getLabel(), d.getLabel2(), "document", fileOf(d.getId()) != null, parent));
      }
    }
    return r.toArray(new DeletedPublicationResult[0]);
  }

  private boolean deletedBranch(String pubId) {
    for (String id = pubId; !isRoot(id) && publications.containsKey(id); id = parentOf(publications.get(id))) {
      if (publications.get(id).getDeleted() == 1) {
        return true;
      }
    }
    return false;
  }

  private DeletedPublicationResult deleted(String id, String label, String label2, String type, boolean exist,
      String parent) {
    DeletedPublicationResult r = new DeletedPublicationResult();
    r.setId(id);
    r.setLabel(label);
    r.setLabel2(label2);
    r.setNodeType(type);
    r.setExist(exist);
    r.setParentID(parent);
    r.setParentPath(path(parent));
    return r;
  }

  @Override
  public Boolean pernamentDeletePublication(String sessionID, String publicationID) throws ServerException {
    checkSession(sessionID);
    pub(publicationID);
    for (PucPublication p : new ArrayList<PucPublication>(children(publicationID, true))) {
      pernamentDeletePublication(sessionID, p.getId());
    }
    for (PucDocument d : docsOf(publicationID, true)) {
      pernamentDeleteDocument(sessionID, d.getId());
    }
    publications.remove(publicationID);
    rights.remove(publicationID);
    masterLinks.remove(publicationID);
    return Boolean.TRUE;
  }

  @Override
  public Boolean pernamentDeleteDocument(String sessionID, String documentID) throws ServerException {
    checkSession(sessionID);
    if (!documents.containsKey(documentID)) {
      return Boolean.TRUE; // already gone, deleted for good with its publication
    }
    removeDocument(documentID);
    return Boolean.TRUE;
  }

  private void removeDocument(String documentID) {
    File f = fileOf(documentID);
    if (f != null) {
      f.delete();
    }
    documents.remove(documentID);
    files.remove(documentID);
    spreads.remove(documentID);
    products.remove(documentID);
    openDocuments.remove(documentID);
    for (Set<String> masters : masterLinks.values()) {
      masters.remove(documentID);
    }
  }

  /** Restores a publication, its deleted parents, and with recursive its whole branch. */
  @Override
  public Boolean restorePublication(String sessionID, String publicationID, Boolean recursive)
      throws ServerException {
    checkSession(sessionID);
    for (String id = publicationID; !isRoot(id); id = parentOf(pub(id))) {
      pub(id).setDeleted(0);
    }
    if (Boolean.TRUE.equals(recursive)) {
      for (PucPublication c : children(publicationID, true)) {
        restorePublication(sessionID, c.getId(), true);
      }
      for (PucDocument d : docsOf(publicationID, true)) {
        d.setDeleted(0);
      }
    }
    return Boolean.TRUE;
  }

  @Override
  public Boolean restoreDocument(String sessionID, String documentID, Boolean withFile) throws ServerException {
    PucDocument d = doc(documentID);
    restorePublication(sessionID, pubOf(d), false);
    d.setDeleted(0);
    return Boolean.TRUE;
  }

  /** True when no document of the node (a document, or a publication's documents) is locked by another session. */
  @Override
  public Boolean preCheckTreeElement(String sessionID, String id, Boolean recursive) throws ServerException {
    checkSession(sessionID);
    for (PucDocument d : docsUnder(id, "", !Boolean.FALSE.equals(recursive))) {
      if (lockedByOther(sessionID, d.getId())) {
        return Boolean.FALSE;
      }
    }
    return Boolean.TRUE;
  }

  @Override
  public Boolean preCheckBeforeExecCscript(String sessionID, String id, String nodeType, int recursiveLevel)
      throws ServerException {
    return preCheckTreeElement(sessionID, id, recursiveLevel != 0);
  }

  /** Changes the sort of a publication among its siblings, shifting the others. */
  @Override
  public Boolean changeSortForPublication(String sessionID, String parentID, String publicationID,
      String oldSort, String newSort) throws ServerException {
    checkSession(sessionID);
    List<Object> items = new ArrayList<Object>(children(parentOf(pub(publicationID)), false));
    resort(items, pub(publicationID), Integer.parseInt(newSort));
    return Boolean.TRUE;
  }

  @Override
  public void changeSortForPublicationDocument(String sessionID, String publicationID, String documentID,
      String oldSort, String newSort) {
    PucDocument d = documents.get(documentID);
    if (d != null) {
      resort(new ArrayList<Object>(docsOf(pubOf(d), false)), d, Integer.parseInt(newSort));
    }
  }

  /** Puts item at position newSort (1-based) and numbers all items 1..n. */
  private void resort(List<Object> items, Object item, int newSort) {
    items.remove(item);
    items.add(Math.max(0, Math.min(items.size(), newSort - 1)), item);
    for (int i = 0; i < items.size(); i++) {
      setSort(items.get(i), i + 1);
    }
  }

  private static void setSort(Object o, int sort) {
    if (o instanceof PucPublication) {
      ((PucPublication) o).setSort(sort);
    } else {
      ((PucDocument) o).setSort(sort);
    }
  }

  /** Sorts the children of a node in the given order of {id, nodeType} rows. */
  @Override
  public String resortSubtree(String sessionID, String[][] items, Integer quantum, String idFromNode) {
    int sort = 1;
    for (String[] row : items) {
      Object o = "document".equals(row[1]) ? documents.get(row[0]) : publications.get(row[0]);
      if (o != null) {
        setSort(o, sort++);
      }
    }
    return "1";
  }

  @Override
  public Integer getQuantumOfSubtreeContent(String sessionID, String idFromNode) {
    return children(idFromNode, false).size() + (isRoot(idFromNode) ? 0 : docsOf(idFromNode, false).size());
  }

  // ---------------------------------------------------------------- rights

  /** Rights of a publication: for one team, one person, or all when both are empty. */
  @Override
  public PublicationRightResult[] getRightPub(String sessionID, String publicationID, String teamID,
      String personID) throws ServerException {
    checkSession(sessionID);
    List<PublicationRightResult> r = new ArrayList<PublicationRightResult>();
    List<PublicationRightResult> all = rights.get(publicationID);
    if (all != null) {
      for (PublicationRightResult right : all) {
        if ((empty(teamID) || teamID.equals(right.getTeamID()))
            && (empty(personID) || personID.equals(right.getPersonID()))) {
          r.add(right);
        }
      }
    }
    return r.toArray(new PublicationRightResult[0]);
  }

  @Override
  public Boolean setRightPub(String sessionID, String publicationID, String teamID, String personID,
      Boolean read, Boolean write, Boolean delete, Boolean workflow, boolean recursive) throws ServerException {
    checkSession(sessionID);
    if (empty(teamID) == empty(personID)) {
      throw fail("A right is given to one team or one person");
    }
    deleteRightPub(sessionID, publicationID, teamID, personID, false);
    PublicationRightResult r = new PublicationRightResult();
    r.setTeamID(nz(teamID));
    r.setPersonID(nz(personID));
    r.setRead(read);
    r.setWrite(write);
    r.setDelete(delete);
    r.setWorkflow(workflow);
    rights.get(publicationID).add(r);
    if (recursive) {
      for (PucPublication c : children(publicationID, false)) {
        setRightPub(sessionID, c.getId(), teamID, personID, read, write, delete, workflow, true);
      }
    }
    return Boolean.TRUE;
  }

  @Override
  public Boolean deleteRightPub(String sessionID, String publicationID, String teamID, String personID,
      boolean recursive) throws ServerException {
    pub(publicationID);
    if (!rights.containsKey(publicationID)) {
      rights.put(publicationID, new ArrayList<PublicationRightResult>());
    }
    for (PublicationRightResult r : getRightPub(sessionID, publicationID, nz(teamID), nz(personID))) {
      if (nz(teamID).equals(nz(r.getTeamID())) && nz(personID).equals(nz(r.getPersonID()))) {
        rights.get(publicationID).remove(r);
      }
    }
    if (recursive) {
      for (PucPublication c : children(publicationID, false)) {
        deleteRightPub(sessionID, c.getId(), teamID, personID, true);
      }
    }
    return Boolean.TRUE;
  }

  // ---------------------------------------------------------------- documents

  /** Creates a document in a publication, from a master document when one is given; InDesign's part is a server job. */
  @Override
  public String crateDocumentAndLinkWithMaster(String sessionID, String newParentID, String masterDocumentID,
      String newDocName, String alterDocName, String description, boolean saveInFileSystem,
      Map<String, Object> params, String masterPage) {
    try {
      if (isRoot(newParentID) || publications.get(newParentID) == null) {
        throw fail("A document needs a publication");
      }
      PucDocument master = isRoot(masterDocumentID) ? null : doc(masterDocumentID);
      PucDocument d = newDocument(sessionID, newParentID, empty(newDocName) ? alterDocName : newDocName, alterDocName,
          description);
      if (master != null) {
        copyLayout(master.getId(), d.getId());
        PucFile mf = files.get(master.getId());
        writeFile(d, fileOf(master.getId()), master.getLabel(), mf == null ? "" : mf.getFilepath() + "/");
      } else {
        addSpreadsTo(d.getId(), 0, 1, masterPage);
        writeFile(d, null, null, null);
      }
      String process = params == null ? null : (String) params.get("workflowProcesID");
      if (!isRoot(process)) {
        setWorkflowProcessForDocument(sessionID, d.getId(), process, "");
      }
      recordServerJob(sessionID, "createDocument", newParentID, d.getId(), "Create document " + d.getLabel());
      return d.getId();
    } catch (ServerException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  @Override
  public void multiDupicateDocument2(String sessionID, String newParentID, String masterDocumentID,
      List<String> names, boolean saveInFileSystem, Map<String, Object> params, String masterPage) {
    for (String name : names) {
      crateDocumentAndLinkWithMaster(sessionID, newParentID, masterDocumentID, "", name, "", saveInFileSystem,
          params, masterPage);
    }
  }

  @Override
  public void editDocument(String sessionID, String documentID, Integer sort, String label, String statusId,
      boolean arg5, String label2) throws ServerException {
    PucDocument d = doc(documentID);
    if (empty(label)) {
      throw fail("A document needs a name");
    }
    if (sort != null && d.getPublicationId() != null) {
      resort(new ArrayList<Object>(docsOf(pubOf(d), false)), d, sort);
    }
    d.setLabel(label);
    d.setLabel2(nz(label2));
    d.setUpdatedby(login(sessionID));
    d.setUpdatedon(now());
    if (!empty(statusId) && !"-1".equals(statusId)) {
      setObjectStatus(sessionID, documentID, statusId);
    }
  }

  /** Sets one field of a document (description, label, label2). */
  @Override
  public void updatePucDocument(String sessionID, String documentID, String field, String value,
      Object entityManager) {
    PucDocument d = documents.get(documentID);
    if (d == null) {
      throw new IllegalArgumentException("Unknown document " + documentID);
    }
    if ("label".equals(field)) {
      d.setLabel(value);
    } else if ("label2".equals(field)) {
      d.setLabel2(value);
    } else {
      d.setDescription(value);
    }
  }

  @Override
  public Object getEntityManager(String sessionID, String dataSetName) {
    return dataSetName;
  }

  /** Deletes a (master) document for good. */
  @Override
  public void deleteDocument(String sessionID, String documentID, int arg2, boolean arg3) throws ServerException {
    checkSession(sessionID);
    doc(documentID);
    if (lockedByOther(sessionID, documentID)) {
      throw new DocumentLockedException("Document " + documentID + " is opened by another user");
    }
    removeDocument(documentID);
  }

  /** 0 when the name is free in the publication, 1 when a document there has it already. */
  @Override
  public Integer docPreCheck(String sessionID, String publicationID, String name) throws ServerException {
    checkSession(sessionID);
    for (PucDocument d : docsOf(publicationID, false)) {
      if (name.equals(d.getLabel()) || name.equals(d.getLabel2())) {
        return 1;
      }
    }
    return 0;
  }

  @Override
  public PucDocument getDocumentById(String sessionID, String documentID) throws ServerException {
    checkSession(sessionID);
    return documents.get(documentID);
  }

  @Override
  public PucDocument getDocumentsById(String sessionID, String documentID) throws ServerException {
    return getDocumentById(sessionID, documentID);
  }

  /** By id, publication and master flag; empty arguments match all. */
  @Override
  public PucDocument[] getPucDocuments(String sessionID, String id, String publicationID, String masterDocument)
      throws ServerException {
    checkSession(sessionID);
    List<PucDocument> r = new ArrayList<PucDocument>();
    for (PucDocument d : documents.values()) {
      if ((empty(id) || id.equals(d.getId())) && (empty(publicationID) || publicationID.equals(pubOf(d)))
          && (empty(masterDocument) || masterDocument.equals(d.getMasterDocument()))
          && (!empty(id) || d.getDeleted() == 0)) {
        r.add(d);
      }
    }
    Collections.sort(r, bySort());
    return r.toArray(new PucDocument[0]);
  }

  @Override
  public PucDocument[] getPucDocuments(String sessionID, String publicationID) throws ServerException {
    checkSession(sessionID);
    return docsOf(publicationID, false).toArray(new PucDocument[0]);
  }

  /** The documents of a selection {id: nodeType}: a publication gives all documents of its branch. */
  @Override
  public Collection<PucDocument> getDocuments(String sessionID, Map<String, String> parents)
      throws ServerException {
    checkSession(sessionID);
    Map<String, PucDocument> r = new LinkedHashMap<String, PucDocument>();
    for (Map.Entry<String, String> e : parents.entrySet()) {
      for (PucDocument d : docsUnder(e.getKey(), e.getValue(), true)) {
        r.put(d.getId(), d);
      }
    }
    return r.values();
  }

  @Override
  public List<String> getListOfDocsForExecScript(String sessionID, String id, String nodeType, int recursiveLevel)
      throws ServerException {
    checkSession(sessionID);
    List<String> r = new ArrayList<String>();
    for (PucDocument d : docsUnder(id, nodeType, recursiveLevel != 0)) {
      r.add(d.getId());
    }
    return r;
  }

  @Override
  public PucDocument getPucDocByPathAndName(String sessionID, String path, String name) throws ServerException {
    checkSession(sessionID);
    for (Map.Entry<String, PucFile> e : files.entrySet()) {
      PucFile f = e.getValue();
      PucDocument d = documents.get(e.getKey());
      if (new File(f.getFilepath()).equals(new File(path)) && (f.getFilename().equals(name)
          || (d != null && d.getLabel().equals(name)))) {
        return d;
      }
    }
    return null;
  }

  @Override
  public Boolean hasDocumentMetadata(String sessionID, String documentID) throws ServerException {
    checkSession(sessionID);
    return fileOf(documentID) != null;
  }

  /** Search by the detail filter: name, ids, workflow process and status, document parameters. */
  @Override
  public List<PucDocument> getDetailSearchDocuments(String sessionID, List<String> publicationIDs,
      List<String> subPublicationIDs, DetailSearchDocumentFilter f) throws ServerException {
    checkSession(sessionID);
    Map<String, PucDocument> found = new LinkedHashMap<String, PucDocument>();
    List<String> pubs = new ArrayList<String>(publicationIDs == null ? new ArrayList<String>() : publicationIDs);
    if (subPublicationIDs != null) {
      pubs.addAll(subPublicationIDs);
    }
    for (String pubId : pubs) {
      for (PucDocument d : docsUnder(pubId, "publication", f.isRecursively())) {
        if (matches(sessionID, d, f)) {
          found.put(d.getId(), d);
        }
      }
    }
    return new ArrayList<PucDocument>(found.values());
  }

  private boolean matches(String sessionID, PucDocument d, DetailSearchDocumentFilter f) throws ServerException {
    List<Boolean> tests = new ArrayList<Boolean>();
    if (!empty(f.getDocumentName())) {
      tests.add((d.getLabel() + " " + nz(d.getLabel2())).toLowerCase().contains(f.getDocumentName().toLowerCase()));
    }
    if (f.isUseIDs() && !empty(f.getDocumentIds())) {
      tests.add(("," + f.getDocumentIds().replace(" ", "") + ",").contains("," + d.getId() + ","));
    }
    String[] processes = {f.getProcess1Id(), f.getProcess2Id(), f.getProcess3Id(), f.getProcess4Id()};
    String[] statuses = {f.getWorkflowStatusId1(), f.getWorkflowStatusId2(), f.getWorkflowStatusId3(),
        f.getWorkflowStatusId4()};
    boolean[] excluded = {f.isExcludedStatus1(), f.isExcludedStatus2(), f.isExcludedStatus3(),
        f.isExcludedStatus4()};
    for (int i = 0; i < 4; i++) {
      if (!isRoot(processes[i])) {
        tests.add(processes[i].equals(processOf(sessionID, d.getId())));
      }
      if (!isRoot(statuses[i])) {
        tests.add(statuses[i].equals(getStatusByObjectIdAndType(sessionID, d.getId(), "puc_document"))
            != excluded[i]);
      }
    }
    String[][] params = {{f.getParam1(), f.getParam1Value1()}, {f.getParam2(), f.getParam2Value1()},
        {f.getParam3(), f.getParam3Value1()}, {f.getParam4(), f.getParam4Value1()}};
    for (String[] p : params) {
      if (!isRoot(p[0])) {
        boolean hit = false;
        for (com.velmedex.server.entities.cometStandard.PucDocumentParam dp
            : getPucDocumentParamByDocumentID(sessionID, d.getId())) {
          hit |= p[0].equals(String.valueOf(dp.getParamId().getId()))
              && (empty(p[1]) || p[1].equals(dp.getValue()));
        }
        tests.add(hit);
      }
    }
    boolean result = !f.isOr();
    for (Boolean t : tests) {
      result = f.isOr() ? result || t : result && t;
    }
    return tests.isEmpty() || result;
  }

  // ---------------------------------------------------------------- spreads and pages

  private List<PucSpread> spreadsOf(String documentID) {
    List<PucSpread> list = spreads.get(documentID);
    if (list == null) {
      list = new ArrayList<PucSpread>();
      spreads.put(documentID, list);
    }
    return list;
  }

  /** Renumbers the spreads of a document 1..n and their first pages from the document's first page. */
  private void renumber(String documentID) {
    int page = firstPage(documentID);
    int sort = 1;
    for (PucSpread s : spreadsOf(documentID)) {
      s.setSort(sort);
      s.setLabel("Spread " + sort++);
      s.setStartpage(String.valueOf(page));
      page += s.getPagecount();
    }
  }

  private int firstPage(String documentID) {
    Integer p = firstPages.get(documentID);
    return p == null ? 1 : p;
  }

  private int pageCount(String documentID) {
    int n = 0;
    for (PucSpread s : spreadsOf(documentID)) {
      n += s.getPagecount();
    }
    return n;
  }

  /** Inserts spreads behind the given spread (0: at the front): the first page of a document alone, then pairs. */
  private void addSpreadsTo(String documentID, int behind, int count, String masterPage) {
    List<PucSpread> list = spreadsOf(documentID);
    int at = Math.max(0, Math.min(list.size(), behind));
    for (int i = 0; i < count; i++) {
      PucSpread s = new PucSpread();
      s.setId(newId());
      s.setDocumentId(documentID);
      int pages = list.isEmpty() && at == 0 ? 1 : 2;
      s.setPagecount(pages);
      s.setPreviewType(pages == 1 ? "right" : "center");
      s.setWidthPt(PAGE_W * pages);
      s.setHeightPt(PAGE_H);
      s.setDescription(nz(masterPage));
      s.setUpdatedon(now());
      list.add(at++, s);
    }
    if (!empty(masterPage)) {
      masterPagesOf(documentID).add(masterPage);
    }
    renumber(documentID);
  }

  private Set<String> masterPagesOf(String documentID) {
    if (!masterPages.containsKey(documentID)) {
      masterPages.put(documentID, new LinkedHashSet<String>());
    }
    return masterPages.get(documentID);
  }

  private void copyLayout(String from, String to) {
    for (PucSpread s : spreadsOf(from)) {
      PucSpread c = new PucSpread();
      c.setId(newId());
      c.setDocumentId(to);
      c.setPagecount(s.getPagecount());
      c.setPreviewType(s.getPreviewType());
      c.setWidthPt(s.getWidthPt());
      c.setHeightPt(s.getHeightPt());
      c.setDescription(s.getDescription());
      c.setUpdatedon(now());
      spreadsOf(to).add(c);
    }
    masterPagesOf(to).addAll(masterPagesOf(from));
    renumber(to);
  }

  @Override
  public Boolean addSpreads(String sessionID, String documentID, int behindSpread, int numberOfSpreads,
      String masterpageName, String options) throws ServerException {
    String user = login(sessionID);
    PucDocument d = doc(documentID);
    if (numberOfSpreads < 1) {
      throw fail("At least one spread is added");
    }
    if (lockedByOther(sessionID, documentID)) {
      throw new DocumentLockedException("Document " + documentID + " is opened by another user");
    }
    addSpreadsTo(documentID, behindSpread, numberOfSpreads, masterpageName);
    d.setUpdatedby(user);
    d.setUpdatedon(now());
    recordServerJob(sessionID, "addSpreads", pubOf(d), documentID,
        "Add " + numberOfSpreads + " spreads behind spread " + behindSpread);
    return Boolean.TRUE;
  }

  @Override
  public AMFSpreadInfo spread_getInfo(String sessionID, String documentID, int spreadIndex) throws ServerException {
    checkSession(sessionID);
    doc(documentID);
    for (PucSpread s : spreadsOf(documentID)) {
      if (s.getSort() == spreadIndex) {
        AMFPageInfo[] pages = new AMFPageInfo[s.getPagecount()];
        for (int i = 0; i < pages.length; i++) {
          pages[i] = new AMFPageInfo();
          pages[i].setId(String.valueOf(Integer.parseInt(s.getStartpage()) + i));
        }
        AMFSpreadInfo info = new AMFSpreadInfo();
        info.setPages(pages);
        return info;
      }
    }
    return null;
  }

  /** The page template of a page (by page number) of a document. */
  @Override
  public void page_setTemplateID(String sessionID, String documentID, int pageID, int templateID, int arg4,
      String arg5) {
    if (!pageTemplates.containsKey(documentID)) {
      pageTemplates.put(documentID, new HashMap<Integer, Integer>());
    }
    pageTemplates.get(documentID).put(pageID, templateID);
  }

  /** Moves count spreads starting at spread moved to position target. */
  @Override
  public void spreadMoveSpreads(String sessionID, String documentID, int target, Integer moved, int count,
      String arg5) throws ServerException {
    checkSession(sessionID);
    List<PucSpread> list = spreadsOf(doc(documentID).getId());
    List<PucSpread> block = new ArrayList<PucSpread>();
    for (PucSpread s : list) {
      if (s.getSort() >= moved && s.getSort() < moved + count) {
        block.add(s);
      }
    }
    list.removeAll(block);
    list.addAll(Math.max(0, Math.min(list.size(), target - 1)), block);
    renumber(documentID);
  }

  @Override
  public void publicationDB_registerInPublicationDB(String sessionID, String documentID) throws ServerException {
    recordServerJob(sessionID, "register", pubOf(doc(documentID)), documentID, "Register document in database");
  }

  @Override
  public void save(String sessionID, String documentID) throws ServerException {
    recordServerJob(sessionID, "save", pubOf(doc(documentID)), documentID, "Save document");
  }

  /** Closes a document opened on the server (an InDesign server job); other opens stay. */
  @Override
  public void closeSynchronized(String sessionID, String documentID) throws ServerException {
    checkSession(sessionID);
    AdmDocument open = openDocuments.get(documentID);
    if (open != null && open.getStatus() == 1) {
      openDocuments.remove(documentID);
      recordServerJob(sessionID, "close", pubOf(doc(documentID)), documentID, "Close document on server");
    }
  }

  /** The spreads of one spread id, or of a document. */
  @Override
  public PucSpread[] getPucSpreads(String sessionID, String spreadID, String documentID) throws ServerException {
    checkSession(sessionID);
    List<PucSpread> r = new ArrayList<PucSpread>();
    for (Map.Entry<String, List<PucSpread>> e : spreads.entrySet()) {
      for (PucSpread s : e.getValue()) {
        if ((empty(spreadID) || spreadID.equals(s.getId()))
            && (empty(documentID) || documentID.equals(e.getKey()))) {
          r.add(s);
        }
      }
    }
    return r.toArray(new PucSpread[0]);
  }

  /** Spreads of a document, or of all documents of a publication (recursively when recursiveLevel != 0). */
  @Override
  public AMFSpeadList[] getSpreads(String sessionID, String publicationID, String documentID,
      Integer recursiveLevel, int colorIndex) throws ServerException {
    checkSession(sessionID);
    List<PucDocument> docs = !empty(documentID) ? docsUnder(documentID, "document", false)
        : docsUnder(publicationID, "publication", recursiveLevel != null && recursiveLevel != 0);
    String[] colours = {"#7fFFD4", "#FFE4B5", "#E6E6FA", "#F0FFF0", "#FFF0F5"};
    List<AMFSpeadList> r = new ArrayList<AMFSpeadList>();
    for (PucDocument d : docs) {
      for (PucSpread s : spreadsOf(d.getId())) {
        AMFSpeadList l = new AMFSpeadList();
        l.setId(s.getId());
        l.setLabel(s.getLabel());
        l.setDescription(s.getDescription());
        l.setDocumentID(d.getId());
        l.setDocumentLabel(d.getLabel());
        l.setDocumentName2(d.getLabel2());
        l.setDocumentSort(d.getSort());
        l.setSort(s.getSort());
        l.setPreviewType(s.getPreviewType());
        l.setColourDoc(colours[Math.abs(colorIndex) % colours.length]);
        l.setWidth(s.getWidthPt());
        l.setHeight(s.getHeightPt());
        l.setFirstPageSEQ(Integer.parseInt(s.getStartpage()));
        l.setPageCount(s.getPagecount());
        l.setProportion(s.getWidthPt() / s.getHeightPt());
        l.setUpdateOn(s.getUpdatedon());
        r.add(l);
      }
    }
    return r.toArray(new AMFSpeadList[0]);
  }

  @Override
  public Double getPucPreviewProportion(String sessionID, String spreadID) {
    for (List<PucSpread> list : spreads.values()) {
      for (PucSpread s : list) {
        if (s.getId().equals(spreadID)) {
          return (double) (s.getWidthPt() / s.getHeightPt());
        }
      }
    }
    return 0.0;
  }

  @Override
  public int getDocumentPageCount(String sessionID, String documentID) throws ServerException {
    checkSession(sessionID);
    return pageCount(doc(documentID).getId());
  }

  /** Sets the first page number of a document, or numbers the documents of a publication one after another. */
  @Override
  public void setStartPage(String sessionID, String type, String nodeID, int firstPage) throws ServerException {
    checkSession(sessionID);
    if (firstPage < 1) {
      throw fail("The first page is 1 or more");
    }
    int page = firstPage;
    for (PucDocument d : docsUnder(nodeID, type, false)) {
      firstPages.put(d.getId(), page);
      renumber(d.getId());
      page += pageCount(d.getId());
    }
  }

  @Override
  public String getCurrentFirstPage(String sessionID, String type, String nodeID) throws ServerException {
    checkSession(sessionID);
    List<PucDocument> docs = docsUnder(nodeID, type, false);
    return String.valueOf(docs.isEmpty() ? 1 : firstPage(docs.get(0).getId()));
  }

  @Override
  public List<MasterPageXDocument> getMasterPageXDocument(String sessionID, int id, String documentID,
      String masterPage) {
    List<MasterPageXDocument> r = new ArrayList<MasterPageXDocument>();
    int index = 1;
    for (String name : masterPagesOf(documentID)) {
      MasterPageXDocument m = new MasterPageXDocument();
      m.setId(index++);
      m.setDocumentId(documentID);
      m.setMasterPage(name);
      r.add(m);
    }
    return r;
  }

  // ---------------------------------------------------------------- document files, check-in and check-out

  /** Where the stand-in keeps document files (what the real server gives to its file repository). */
  public static File documentFolder() {
    File dir = new File(System.getProperty("java.io.tmpdir"), "standin-publishing");
    dir.mkdirs();
    return dir;
  }

  /** Where CometServer/FileUpload puts a new document's file for registration, apart from the stored files. */
  public static File uploadFolder() {
    File dir = new File(documentFolder(), "uploads");
    dir.mkdirs();
    return dir;
  }

  /** The document's file when it exists on disk and is not empty. */
  private File fileOf(String documentID) {
    PucFile f = files.get(documentID);
    File file = f == null ? null : new File(f.getFilepath(), f.getFilename());
    return file != null && file.length() > 0 ? file : null;
  }

  /** Gives a document its file: a copy of source, or a new file standing in for what InDesign writes. */
  private void writeFile(PucDocument d, File source, String masterFileName, String masterFilePath)
      throws ServerException {
    File target = new File(documentFolder(), d.getId() + ".indd");
    try {
      if (source != null) {
        Files.copy(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
      } else {
        FileOutputStream out = new FileOutputStream(target);
        try {
          out.write(("Stand-in document " + d.getLabel() + "\n").getBytes("UTF-8"));
        } finally {
          out.close();
        }
      }
    } catch (IOException e) {
      throw new ServerException("Cannot write " + target, e);
    }
    PucFile f = new PucFile();
    f.setId(newId());
    f.setFilename(target.getName());
    f.setFilepath(target.getParent());
    f.setMasterfilename(masterFileName == null ? "" : masterFileName);
    f.setMasterfilepath(masterFilePath == null ? "" : masterFilePath);
    files.put(d.getId(), f);
  }

  @Override
  public PucFile[] getPucFiles(String sessionID, String fileID, String fileName, String documentID)
      throws DocumentLockedException, ServerException {
    checkSession(sessionID);
    List<PucFile> r = new ArrayList<PucFile>();
    for (Map.Entry<String, PucFile> e : files.entrySet()) {
      PucFile f = e.getValue();
      if ((empty(documentID) || documentID.equals(e.getKey())) && (empty(fileID) || fileID.equals(f.getId()))
          && (empty(fileName) || fileName.equals(f.getFilename()))) {
        r.add(f);
      }
    }
    return r.toArray(new PucFile[0]);
  }

  /**
   * Registers a document's file: a known document is synchronized (a server job); another name is a new
   * document of the publication ("0": a master document) whose file is taken from the upload folder.
   */
  @Override
  public String registerInPublicationsDatabase(String sessionID, String documentID, String publicationID,
      String masterDocID, String isMaster, String masterFilePath, String masterFileName, String oldDocID,
      String arg8, String arg9) throws ServerException {
    checkSession(sessionID);
    PucDocument d = documents.get(documentID);
    if (d == null) {
      if (empty(documentID)) {
        return "-1";
      }
      d = newDocument(sessionID, isRoot(publicationID) ? "0" : publicationID, documentID, documentID, "");
      d.setMasterDocument(isRoot(publicationID) || "true".equals(isMaster) ? "1" : "0");
      if (isMaster(d)) {
        setObjectStatus(sessionID, d.getId(), "311");
      }
      File uploaded = new File(uploadFolder(), documentID);
      writeFile(d, uploaded.length() > 0 ? uploaded : null, masterFileName, masterFilePath);
      addSpreadsTo(d.getId(), 0, 1, "");
    } else if (fileOf(d.getId()) == null) {
      writeFile(d, null, masterFileName, masterFilePath);
    }
    recordServerJob(sessionID, "register", pubOf(d), d.getId(), "Register document " + d.getLabel());
    return d.getId();
  }

  /** Deletes the document's file from disk; the document stays, without file. */
  @Override
  public void deleteFileFromDisk(String sessionID, String documentID) throws ServerException {
    checkSession(sessionID);
    doc(documentID);
    if (lockedByOther(sessionID, documentID)) {
      throw new DocumentLockedException("Document " + documentID + " is opened by another user");
    }
    File f = fileOf(documentID);
    if (f != null && !f.delete()) {
      throw fail("Cannot delete " + f);
    }
  }

  /**
   * The document's open state; with writeAccess the session opens it for writing (check-out), which
   * fails with DocumentLockedException while another session has it; a child session takes it over from its parent.
   */
  @Override
  public DocumentStatus getDetailedDocumentStatus(String sessionID, String documentID, boolean writeAccess)
      throws DocumentLockedException, ServerException {
    SessionInfo session = checkSession(sessionID);
    PucDocument d = doc(documentID);
    AdmDocument open = openDocuments.get(documentID);
    SessionInfo owner = open == null ? null : liveSession(open.getOwnersession());
    if (writeAccess && owner != null && owner.getChildren().contains(session)) {
      open.setOwnersession(sessionID);
    }
    if (writeAccess && lockedByOther(sessionID, documentID)) {
      throw new DocumentLockedException("Document " + d.getLabel() + " is opened by " + open.getOpenedbyUser());
    }
    if (writeAccess && open == null) {
      open = new AdmDocument();
      open.setId(newId());
      open.setDocumentID(documentID);
      PucFile f = files.get(documentID);
      open.setFilename(f == null ? d.getLabel() : f.getFilename());
      open.setPath(f == null ? "" : f.getFilepath());
      open.setOpenedbyUser(session.getLogin());
      open.setDataset(session.getDataSetName());
      open.setOpenedon(now());
      open.setOwnersession(sessionID);
      open.setStatus(2);
      openDocuments.put(documentID, open);
    }
    DocumentStatus s = new DocumentStatus();
    s.setExists(fileOf(documentID) != null);
    s.setReadAccess(true);
    s.setWriteAccess(open == null || sessionID.equals(open.getOwnersession()));
    s.setOpenedOnServer(open != null && open.getStatus() == 1);
    s.setOpenedRemote(open != null && !sessionID.equals(open.getOwnersession()));
    s.setOpenedBySession(open == null ? null : open.getOwnersession());
    return s;
  }

  /** Documents opened (checked out) right now. */
  @Override
  public List<DocumentInfo> getAllDocumentList(String sessionID) throws ServerException {
    checkSession(sessionID);
    List<DocumentInfo> r = new ArrayList<DocumentInfo>();
    for (AdmDocument open : openDocuments.values()) {
      DocumentInfo i = new DocumentInfo();
      i.setDocument(open);
      i.setDocumentID(open.getDocumentID());
      i.setFilename(open.getFilename());
      i.setLocalPath(open.getPath());
      r.add(i);
    }
    return r;
  }

  /** Checks a document in: ends its open state (the owner, or with force anybody). */
  @Override
  public Boolean unlockDocument(String sessionID, String documentID, Boolean force, Boolean arg3)
      throws ServerException {
    checkSession(sessionID);
    doc(documentID);
    if (lockedByOther(sessionID, documentID) && !Boolean.TRUE.equals(force)) {
      throw new DocumentLockedException("Document " + documentID + " is opened by another user");
    }
    return openDocuments.remove(documentID) != null;
  }

  @Override
  public boolean isDocumentOpenedOnServer(String sessionID, String documentID) throws ServerException {
    checkSession(sessionID);
    AdmDocument open = openDocuments.get(documentID);
    return open != null && open.getStatus() == 1;
  }

  /** False while another session has the document open. */
  @Override
  public Boolean preCheckDocumentCloseOpenBy(String sessionID, String documentID) throws ServerException {
    checkSession(sessionID);
    return !lockedByOther(sessionID, doc(documentID).getId());
  }

  /** False while the document is open in an InDesign desktop. */
  @Override
  public Boolean preCheckDocumentCloseOpenOn(String sessionID, String documentID) throws ServerException {
    checkSession(sessionID);
    AdmDocument open = openDocuments.get(doc(documentID).getId());
    return open == null || open.getStatus() == 1 || sessionID.equals(open.getOwnersession());
  }

  // ---------------------------------------------------------------- statuses and workflow

  private void setObjectStatus(String sessionID, String objectID, String statusID) throws ServerException {
    String type = documents.containsKey(objectID) ? "puc_document" : "puc_publication";
    objectStatuses.put(objectID, new String[] {statusID, super.getStatusByObjectIdAndType(sessionID, objectID, type)});
  }

  /** The status set here, until a workflow step of the object sets another one. */
  @Override
  public String getStatusByObjectIdAndType(String sessionID, String objectID, String objectType)
      throws ServerException {
    String workflow = super.getStatusByObjectIdAndType(sessionID, objectID, objectType);
    String[] set = objectStatuses.get(objectID);
    return set != null && (workflow == null ? set[1] == null : workflow.equals(set[1])) ? set[0] : workflow;
  }

  /** The workflow process of an object: the process of its tasks. */
  private String processOf(String sessionID, String objectID) throws ServerException {
    for (WfmWorkitemsxtodos t : getAllTasksByObject(sessionID, objectID)) {
      WfmTodo todo = getTodoById(sessionID, t.getTodoId());
      if (todo != null) {
        return todo.getProzessId();
      }
    }
    return null;
  }

  @Override
  public void insertUpdateWfmStatusOfObject(String sessionID, HashMap<String, String> objectStatuses,
      String objectType, Object arg3, boolean arg4) throws ServerException {
    checkSession(sessionID);
    for (Map.Entry<String, String> e : objectStatuses.entrySet()) {
      if (!publications.containsKey(e.getKey()) && !documents.containsKey(e.getKey())) {
        throw fail("Unknown object " + e.getKey());
      }
      setObjectStatus(sessionID, e.getKey(), e.getValue());
    }
  }

  /** Status id and name of each object asked for; objects without a status are left out. */
  @Override
  public StatusObjectlistAMF[] getStatusOfObject(String sessionID, StatusObjectInputAMF[] objects)
      throws ServerException {
    List<StatusObjectlistAMF> r = new ArrayList<StatusObjectlistAMF>();
    for (StatusObjectInputAMF in : objects) {
      String id = in.getObjectID();
      String statusID = getStatusByObjectIdAndType(sessionID, id,
          documents.containsKey(id) ? "puc_document" : "puc_publication");
      WfmStatus status = statusID == null ? null : getStatusById(sessionID, statusID, null);
      if (status != null) {
        StatusObjectlistAMF s = new StatusObjectlistAMF();
        s.setId(status.getId());
        s.setLabel(status.getName());
        s.setKeyname(nz(status.getStatustype()).isEmpty() ? in.getKeynameOfObject() : status.getStatustype());
        s.setObjectID(id);
        r.add(s);
      }
    }
    return r.toArray(new StatusObjectlistAMF[0]);
  }

  @Override
  public String getStatusTypeByDocumentId(String sessionID, String documentID, Object arg2) {
    PucDocument d = documents.get(documentID);
    return d != null && isMaster(d) ? "masterdocument" : "document";
  }

  @Override
  public List<WfmStatus> getAllUniqueStatusForDocument(String sessionID, Object arg1) throws ServerException {
    return getStatusByType(sessionID, "document", null);
  }

  /**
   * Gives a document a workflow process: it leaves its old process (with its tasks) and the new one's first step
   * starts; a process of another type is refused and the old one stays.
   */
  @Override
  public ChangeStatus setWorkflowProcessForDocument(String sessionID, String documentID, String processID,
      String url) {
    try {
      PucDocument d = doc(documentID);
      if (lockedByOther(sessionID, documentID)) {
        return changeStatus(d, "Document is opened by another user");
      }
      processForType(processID, "document");
      removeTasksOf(documentID);
      addWfmProcessToDocument(sessionID, processID, documentID, true);
      return changeStatus(d, "");
    } catch (ServerException e) {
      return changeStatus(documents.get(documentID), e.getMessage());
    }
  }

  @Override
  public List<ChangeStatus> setWorkflowProcessForDocuments(String sessionID, List<String> documentIDs,
      String processID, String url) {
    List<ChangeStatus> r = new ArrayList<ChangeStatus>();
    for (String id : documentIDs) {
      ChangeStatus c = setWorkflowProcessForDocument(sessionID, id, processID, url);
      if (!empty(c.getDescription())) {
        r.add(c);
      }
    }
    return r;
  }

  @Override
  public ChangeStatus setWorkflowProcessForPublication(String sessionID, String publicationID, String processID) {
    try {
      processForType(processID, "publication");
      removeTasksOf(pub(publicationID).getId());
      addWfmProcessToPublication(sessionID, processID, publicationID);
      return changeStatus(null, "");
    } catch (ServerException e) {
      return changeStatus(null, e.getMessage());
    }
  }

  /** Moves documents to a step (a todo, by its id or its status id, or by name) of their workflow process. */
  @Override
  public List<ChangeStatus> setWorkflowStepForDocuments(String sessionID, List<String> documentIDs,
      String stepNameOrId, String url, boolean searchById) {
    List<ChangeStatus> r = new ArrayList<ChangeStatus>();
    for (String id : documentIDs) {
      PucDocument d = documents.get(id);
      try {
        String todoID = null;
        String process = d == null ? null : processOf(sessionID, id);
        if (d == null || process == null) {
          throw fail("Document " + id + " has no workflow process");
        }
        for (WfmTodo t : getTodosByProcessId(sessionID, process)) {
          com.velmedex.server.entities.cometStandard.report.workflow.WfmAction entry
              = getFirstAction(sessionID, t.getId(), null);
          if (searchById ? t.getId().equals(stepNameOrId) || entry != null
              && stepNameOrId.equals(entry.getObjectStatus()) : t.getName().equals(stepNameOrId)) {
            todoID = t.getId();
          }
        }
        if (todoID == null) {
          throw fail("The workflow of " + d.getLabel() + " has no step " + stepNameOrId);
        }
        moveToStep(sessionID, d, todoID);
      } catch (ServerException e) {
        r.add(changeStatus(d, e.getMessage()));
      }
    }
    return r;
  }

  @Override
  public List<ChangeStatus> setWorkflowStepForDocumentsAdmin(String sessionID, List<String> documentIDs,
      String todoID, boolean allowToChangeServerJob) {
    List<ChangeStatus> r = new ArrayList<ChangeStatus>();
    for (String id : documentIDs) {
      try {
        moveToStep(sessionID, doc(id), todoID);
      } catch (ServerException e) {
        r.add(changeStatus(documents.get(id), e.getMessage()));
      }
    }
    return r;
  }

  /** The document's open task takes the workflow action that leads to the todo; a document on that todo stays. */
  private void moveToStep(String sessionID, PucDocument d, String todoID) throws ServerException {
    for (WfmWorkitemsxtodos t : getOpenTasksByObject(sessionID, d.getId())) {
      if (todoID.equals(t.getTodoId())) {
        return;
      }
      for (com.velmedex.server.entities.cometStandard.report.workflow.WfmAction a
          : getActionsByTodoId(sessionID, t.getTodoId(), null)) {
        if (todoID.equals(a.getNextTodoId())) {
          changeStep(sessionID, d.getId(), a.getId(), true);
          return;
        }
      }
    }
    throw fail("No workflow step of " + d.getLabel() + " leads to " + todoID);
  }

  private static ChangeStatus changeStatus(PucDocument d, String description) {
    ChangeStatus c = new ChangeStatus();
    c.setDocument(d);
    c.setDescription(description);
    return c;
  }

  @Override
  public WfmProcess getWfmProcessForDocument(String sessionID, String objectID) {
    try {
      String id = processOf(sessionID, objectID);
      return id == null ? null : getProcessessById(sessionID, id);
    } catch (ServerException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  @Override
  public void deleteWfmWorkitemsxtodosByObjectId(String sessionID, String objectID) throws ServerException {
    checkSession(sessionID);
    objectStatuses.remove(objectID);
    removeTasksOf(objectID);
  }

  /** Mails a link: the mail is a server job of the stand-in. */
  @Override
  public MailLocal.SentStatus mailIt(String sessionID, Object from, String to, String subject, String message) {
    if (empty(to)) {
      return MailLocal.SentStatus.ERROR_EmptyRecipient;
    }
    if (from == null || empty(String.valueOf(from))) {
      return MailLocal.SentStatus.ERROR_EmptySender;
    }
    recordServerJob(sessionID, "mail", "", "", "Mail from " + from + " to " + to + ": " + subject);
    return MailLocal.SentStatus.OK;
  }

  // ---------------------------------------------------------------- products and planning

  @Override
  public CometProductSelection[] getCometProductSelection(String sessionID, String id, Object arg2, Object arg3,
      String arg4, String arg5, String documentID, String arg7, String arg8) throws ServerException {
    checkSession(sessionID);
    List<CometProductSelection> r = new ArrayList<CometProductSelection>();
    for (Map.Entry<String, List<CometProductSelection>> e : products.entrySet()) {
      if (empty(documentID) || documentID.equals(e.getKey())) {
        for (CometProductSelection p : e.getValue()) {
          if (empty(id) || id.equals(p.getId())) {
            r.add(p);
          }
        }
      }
    }
    return r.toArray(new CometProductSelection[0]);
  }

  /** Replaces the product selection of a document. */
  @Override
  public Boolean setProductsForDocument(String sessionID, String documentID, CometProductSelection[] selection)
      throws ServerException {
    checkSession(sessionID);
    doc(documentID);
    List<CometProductSelection> list = new ArrayList<CometProductSelection>();
    if (selection != null) {
      for (CometProductSelection p : selection) {
        if (p != null) {
          p.setId(newId());
          p.setDocumentId(documentID);
          p.setExist(Boolean.TRUE);
          list.add(p);
        }
      }
    }
    products.put(documentID, list);
    return Boolean.TRUE;
  }

  /** The products planned in a document, or in all documents of a publication's branch. */
  @Override
  public CometPlanningResult[] getCometPlannings(String sessionID, String parentType, String parentID,
      String typeNode) throws ServerException {
    String user = login(sessionID);
    List<CometPlanningResult> r = new ArrayList<CometPlanningResult>();
    for (PucDocument d : docsUnder(parentID, parentType, true)) {
      List<CometProductSelection> list = products.get(d.getId());
      for (int i = 0; list != null && i < list.size(); i++) {
        CometProductSelection p = list.get(i);
        CometPlanningResult c = new CometPlanningResult();
        c.setId(p.getId());
        c.setDocumentId(d.getId());
        c.setLabel(p.getLabel());
        c.setRecordId(p.getRecordId());
        c.setRecordId2(p.getRecordId2());
        c.setRecordId3(p.getRecordId3());
        c.setRecordStringid(p.getRecordStringid());
        c.setPanelstatement(p.getPanelstatement());
        c.setPageitemId(p.getTemplateId());
        c.setPath(p.getPath());
        c.setType(p.getType());
        c.setSort(i + 1);
        c.setCreatedby(user);
        c.setCreatedon(d.getUpdatedon());
        c.setUpdatedby(d.getUpdatedby());
        c.setUpdatedon(d.getUpdatedon());
        r.add(c);
      }
    }
    return r.toArray(new CometPlanningResult[0]);
  }

  /** The stand-in has no product database: the products known are those selected for documents. */
  @Override
  public List<AMFProductTreeElement> getProducts(String sessionID, String panelStatementID, String id1, String id2,
      String id3, String stringID, String treeTable, String allRows, String forFindStatement, String search1,
      String search2, String search3, String search4, int level, String documentID) throws ServerException {
    checkSession(sessionID);
    Map<String, AMFProductTreeElement> r = new LinkedHashMap<String, AMFProductTreeElement>();
    for (List<CometProductSelection> list : products.values()) {
      for (CometProductSelection p : list) {
        String key = p.getRecordId() + "|" + p.getRecordId2() + "|" + p.getRecordId3() + "|" + p.getRecordStringid();
        if (!r.containsKey(key) && (empty(search1) || nz(p.getLabel()).toLowerCase().contains(search1.toLowerCase()))) {
          AMFProductTreeElement e = new AMFProductTreeElement();
          e.setId1(String.valueOf(p.getRecordId()));
          e.setId2(String.valueOf(p.getRecordId2()));
          e.setId3(String.valueOf(p.getRecordId3()));
          e.setStringID(nz(p.getRecordStringid()));
          e.setLabel(p.getLabel());
          e.setPanelStatementID(String.valueOf(p.getPanelstatement()));
          e.setPageitemID(String.valueOf(p.getTemplateId()));
          e.setPageitemName(p.getTemplateName());
          e.setType(p.getType());
          e.setIsBranch(Boolean.FALSE);
          e.setLevel(String.valueOf(level));
          e.setImage_url("");
          r.put(key, e);
        }
      }
    }
    return new ArrayList<AMFProductTreeElement>(r.values());
  }

  /** Find statements are configured in the product database, which the stand-in does not have. */
  @Override
  public List<Object> getFindStatements(String sessionID, int id, boolean arg2,
      Class<com.velmedex.server.ejb.amf.result.AMFFindStatement> type) throws ServerException {
    checkSession(sessionID);
    return new ArrayList<Object>();
  }

  /** Script execution is InDesign server work: a server job per document. */
  @Override
  public void startCScriptJob(String sessionID, String scriptID, HashMap<String, Object> params, String name)
      throws ServerException {
    startCScriptJob(sessionID, scriptID, params, name, null);
  }

  /** The job is due at runDate (null: now) with the priority CSCRIPT_JOB_PRIORITY. */
  @Override
  public void startCScriptJob(String sessionID, String scriptID, HashMap<String, Object> params, String name,
      Date runDate) throws ServerException {
    String documentID = String.valueOf(params.get("documentID"));
    PucDocument d = doc(documentID);
    ServerJobResult job = scriptJob(sessionID, scriptID, d, "Script " + scriptID + " on " + d.getLabel()
        + (runDate == null ? "" : " at " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(runDate)));
    job.setPriority(Integer.valueOf(String.valueOf(params.get("CSCRIPT_JOB_PRIORITY"))));
    if (runDate != null) {
      schedule(job, runDate);
    }
  }

  /** Records a script job on a document with the script's id and name. */
  private ServerJobResult scriptJob(String sessionID, String scriptID, PucDocument d, String description) {
    ServerJobResult job = recordServerJob(sessionID, "cscript", pubOf(d), d.getId(), description);
    job.setScriptID(scriptID);
    for (Action action : getActions(sessionID, 0, null, null).getList()) {
      if (scriptID.equals(String.valueOf(action.getId()))) {
        job.setScriptName(action.getName());
      }
    }
    return job;
  }

  @Override
  public void startCScriptJob(String sessionID, String scriptID, String link, List<String> documentIDs,
      boolean parallel, boolean recreate) throws ServerException {
    if (documentIDs == null || documentIDs.isEmpty()) {
      throw fail("No documents for script " + scriptID);
    }
    for (String id : documentIDs) {
      PucDocument d = doc(id);
      scriptJob(sessionID, scriptID, d, "Script " + scriptID + " on " + d.getLabel()
          + (recreate ? ", recreating the document" : ""));
    }
  }

  // ---------------------------------------------------------------- notes and placeholder history

  @Override
  public Vector<Note> getNotes(String sessionID, String documentID, String noteID) throws ServerException {
    checkSession(sessionID);
    Vector<Note> r = new Vector<Note>();
    Vector<Note> all = notes.get(documentID);
    for (int i = 0; all != null && i < all.size(); i++) {
      if (empty(noteID) || noteID.equals(all.get(i).getId())) {
        r.add(all.get(i));
      }
    }
    return r;
  }

  private List<CometPlaceholderHistory> history(int placeholderID, String documentID, String spreadID) {
    List<CometPlaceholderHistory> r = new ArrayList<CometPlaceholderHistory>();
    for (CometPlaceholderHistory h : placeholderHistory) {
      if ((placeholderID <= 0 || Integer.valueOf(placeholderID).equals(h.getPlaceholderId()))
          && (empty(documentID) || documentID.equals(h.getDocumentId()))
          && (empty(spreadID) || spreadID.equals(h.getSpreadId()))) {
        r.add(h);
      }
    }
    return r;
  }

  @Override
  public CometPlaceholderHistory[] getCometPlaceholderHistory(String sessionID, String id, String arg2,
      int placeholderID, Object arg4, Object arg5, Object arg6, String arg7, String documentID, String spreadID,
      String arg10, String arg11, String arg12, String arg13, String arg14, String arg15, String arg16,
      String arg17) {
    return history(placeholderID, documentID, spreadID).toArray(new CometPlaceholderHistory[0]);
  }

  @Override
  public CometPlaceholderHistory[] getCometPlaceholderHistory(String sessionID, String id, String arg2,
      int placeholderID, Object arg4, Object arg5, Object arg6, String arg7, String documentID, String spreadID,
      String arg10, String arg11, String arg12, String arg13, String arg14, String arg15, String arg16,
      String arg17, String arg18) {
    return history(placeholderID, documentID, spreadID).toArray(new CometPlaceholderHistory[0]);
  }

  @Override
  public Boolean deleteCometPlaceholderHistory(String sessionID, String id, String arg2, int placeholderID,
      Object arg4, Object arg5, Object arg6, String arg7, String documentID, String spreadID, String arg10,
      String arg11, String arg12, String arg13, String arg14) throws ServerException {
    checkSession(sessionID);
    return placeholderHistory.removeAll(history(placeholderID, documentID, spreadID));
  }

  /** The placeholders changed in a document (type "document") or a spread, with their changes. */
  @Override
  public AMFPlaceholder[] getPlaceholderHistory(String sessionID, String nodeID, String type, String documentID)
      throws ServerException {
    checkSession(sessionID);
    Map<Integer, List<CometPlaceholderHistory>> groups = new LinkedHashMap<Integer, List<CometPlaceholderHistory>>();
    for (CometPlaceholderHistory h : history(0, documentID, "spread".equals(type) ? nodeID : "")) {
      if (!groups.containsKey(h.getPlaceholderId())) {
        groups.put(h.getPlaceholderId(), new ArrayList<CometPlaceholderHistory>());
      }
      groups.get(h.getPlaceholderId()).add(h);
    }
    List<AMFPlaceholder> r = new ArrayList<AMFPlaceholder>();
    for (Map.Entry<Integer, List<CometPlaceholderHistory>> e : groups.entrySet()) {
      AMFPlaceholder p = new AMFPlaceholder();
      p.setId(String.valueOf(e.getKey()));
      p.setName("Placeholder " + e.getKey());
      p.setType(type);
      p.setHistoryList(e.getValue().toArray(new CometPlaceholderHistory[0]));
      r.add(p);
    }
    return r.toArray(new AMFPlaceholder[0]);
  }

  @Override
  public PublicationPlaceholderHistory[] getPublicationPlaceholderHIstory(String sessionID, String publicationID)
      throws ServerException {
    checkSession(sessionID);
    List<PublicationPlaceholderHistory> r = new ArrayList<PublicationPlaceholderHistory>();
    for (PucDocument d : docsUnder(publicationID, "publication", true)) {
      PublicationPlaceholderHistory h = new PublicationPlaceholderHistory();
      h.setDocumentID(d.getId());
      h.setDocumentLabel(empty(d.getLabel2()) ? d.getLabel() : d.getLabel2());
      h.setChangesCount(history(0, d.getId(), "").size());
      r.add(h);
    }
    return r.toArray(new PublicationPlaceholderHistory[0]);
  }

  /** Switches placeholder archiving for a publication (and its branch) or a document; "partly" (2) marks the publication alone. */
  @Override
  public Boolean setCrossPlaceholderArchive(String sessionID, String type, String id, Boolean recursive,
      int value) throws ServerException {
    checkSession(sessionID);
    if ("document".equals(type) || value == 2) {
      placeholderArchive.put("document".equals(type) ? doc(id).getId() : pub(id).getId(), value);
      return Boolean.TRUE;
    }
    pub(id);
    for (PucPublication p : Boolean.TRUE.equals(recursive) ? subtree(id) : Collections.singletonList(pub(id))) {
      placeholderArchive.put(p.getId(), value);
      for (PucDocument d : docsOf(p.getId(), false)) {
        placeholderArchive.put(d.getId(), value);
      }
    }
    return Boolean.TRUE;
  }

  // ---------------------------------------------------------------- todos and cockpits

  @Override
  public List<WfmWorkitemsxtodos> getTodosByObjectID(String sessionID, String objectID) throws ServerException {
    return getAllTasksByObject(sessionID, objectID);
  }

  @Override
  public List<WfmWorkitemsxtodos> getTodosByObjectIdAndPersonID(String sessionID, String objectID, String personID)
      throws ServerException {
    List<WfmWorkitemsxtodos> r = new ArrayList<WfmWorkitemsxtodos>();
    for (WfmWorkitemsxtodos t : getAllTasksByObject(sessionID, objectID)) {
      if (personID.equals(t.getPersonId())) {
        r.add(t);
      }
    }
    return r;
  }

  /** All tasks on publications and documents. */
  private List<WfmWorkitemsxtodos> allTasks(String sessionID) throws ServerException {
    List<WfmWorkitemsxtodos> r = new ArrayList<WfmWorkitemsxtodos>();
    for (String id : new ArrayList<String>(publications.keySet())) {
      r.addAll(getAllTasksByObject(sessionID, id));
    }
    for (String id : new ArrayList<String>(documents.keySet())) {
      r.addAll(getAllTasksByObject(sessionID, id));
    }
    return r;
  }

  @Override
  public WfmWorkitem getWorkitemById(String sessionID, String workitemID) {
    try {
      for (WfmWorkitemsxtodos t : allTasks(sessionID)) {
        if (t.getWorkitemId() != null && t.getWorkitemId().equals(workitemID)) {
          return new WfmWorkitem();
        }
      }
    } catch (ServerException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
    return null;
  }

  /** yyyyMMdd of a date string in any of the digit formats, or "" */
  private static String day(String date) {
    String digits = date == null ? "" : date.replaceAll("[^0-9]", "");
    return digits.length() >= 8 ? digits.substring(0, 8) : "";
  }

  /** red: past its end; yellow: ends within warnDays; green otherwise. */
  private static String colour(String endDate, int warnDays) {
    String end = day(endDate);
    if (end.isEmpty()) {
      return "green";
    }
    SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
    String today = f.format(new Date());
    String warn = f.format(new Date(System.currentTimeMillis() + warnDays * 86400000L));
    return end.compareTo(today) < 0 ? "red" : end.compareTo(warn) <= 0 ? "yellow" : "green";
  }

  private String objectName(String objectID) {
    PucDocument d = documents.get(objectID);
    if (d != null) {
      return empty(d.getLabel2()) ? d.getLabel() : d.getLabel2();
    }
    PucPublication p = publications.get(objectID);
    return p == null ? "" : p.getLabel();
  }

  /** The publication an object is in, and the root publication of that. */
  private String[] publicationNames(String objectID) {
    String pubId = documents.containsKey(objectID) ? pubOf(documents.get(objectID))
        : publications.containsKey(objectID) ? objectID : "0";
    String root = pubId;
    while (!isRoot(root) && !isRoot(parentOf(publications.get(root)))) {
      root = parentOf(publications.get(root));
    }
    return new String[] {objectName(pubId), objectName(root)};
  }

  /** The open tasks of a document for the document cockpit. */
  @Override
  public List<CockpitTodoResult> getWorkitemXtodosByDocumentId(String sessionID, String documentID,
      int warnDays) throws ServerException {
    List<CockpitTodoResult> r = new ArrayList<CockpitTodoResult>();
    for (WfmWorkitemsxtodos t : getAllTasksByObject(sessionID, documentID)) {
      if (!empty(t.getFinisheddate())) {
        continue;
      }
      CockpitTodoResult c = new CockpitTodoResult();
      c.setId(t.getId());
      c.setToDoId(t.getTodoId());
      c.setTodoName(getToDoName4WfmWorkitemsxtodos(sessionID, t.getTodoId()));
      c.setActionId(t.getActionId());
      c.setActionName(empty(t.getActionId()) ? "" : getToDoActionName4WfmWorkitemsxtodos(sessionID, t.getActionId()));
      c.setObjectId(documentID);
      c.setObjectType("puc_document");
      c.setObjectName(objectName(documentID));
      c.setPersonId(t.getPersonId());
      WfmPerson person = empty(t.getPersonId()) ? null : getPersonById(sessionID, t.getPersonId());
      c.setPersonName(person == null ? "" : person.getName());
      WfmTodo todo = getTodoById(sessionID, t.getTodoId());
      c.setTeamId(todo == null ? null : todo.getTeamId());
      c.setStartDate(t.getStartdate());
      c.setTargetDate(t.getEnddate());
      c.setFinishedDate(t.getFinisheddate());
      String statusID = getStatusByObjectIdAndType(sessionID, documentID, "puc_document");
      WfmStatus status = statusID == null ? null : getStatusById(sessionID, statusID, null);
      c.setStatusId(status == null ? "" : status.getId());
      c.setStatusName(status == null ? "" : status.getName());
      c.setDescription(t.getDescription());
      String[] names = publicationNames(documentID);
      c.setParentPublicationName(names[0]);
      c.setRootPublicationName(names[1]);
      c.setTodoStatusColor(colour(t.getEnddate(), warnDays));
      c.setServerJob(Boolean.FALSE);
      r.add(c);
    }
    return r;
  }

  /** The task cockpit: tasks on publications and documents, filtered. */
  @Override
  public List<TaskResult> getTasks(String sessionID, String personID, String rootPublicationID,
      String parentPublicationID, List<String> processIDs, List<String> taskIDs, String startDate, String endDate,
      boolean showCompleted, boolean onlyMyTasks, boolean excluded) throws ServerException {
    WfmPerson me = getPersonByLogin(sessionID, login(sessionID));
    List<TaskResult> r = new ArrayList<TaskResult>();
    for (WfmWorkitemsxtodos t : allTasks(sessionID)) {
      String objectID = t.getObjectId();
      WfmTodo todo = getTodoById(sessionID, t.getTodoId());
      String process = todo == null ? null : todo.getProzessId();
      boolean listed = taskIDs != null && !taskIDs.isEmpty() ? taskIDs.contains(t.getTodoId())
          : processIDs == null || processIDs.isEmpty() || processIDs.contains(process);
      String pubId = documents.containsKey(objectID) ? pubOf(documents.get(objectID)) : objectID;
      if ((!showCompleted && !empty(t.getFinisheddate())) || listed == excluded
          || (!empty(personID) && !personID.equals(t.getPersonId()))
          || (onlyMyTasks && (me == null || !me.getId().equals(t.getPersonId())))
          || (!isRoot(parentPublicationID) && !parentPublicationID.equals(pubId))
          || (!isRoot(rootPublicationID) && !path(pubId).startsWith(path(rootPublicationID)))
          || (!empty(startDate) && day(t.getStartdate()).compareTo(day(startDate)) < 0)
          || (!empty(endDate) && day(t.getEnddate()).compareTo(day(endDate)) > 0)) {
        continue;
      }
      TaskResult x = new TaskResult();
      x.setWorkitemxtodoId(t.getId());
      x.setTaskId(t.getTodoId());
      x.setTaskName(todo == null ? "" : todo.getName());
      x.setActionId(t.getActionId());
      x.setObjectId(objectID);
      x.setObjectType(documents.containsKey(objectID) ? "puc_document" : "puc_publication");
      x.setObjectName(objectName(objectID));
      x.setStartDate(t.getStartdate());
      x.setEndDate(t.getEnddate());
      x.setFinishedDate(t.getFinisheddate());
      x.setDescription(t.getDescription());
      String[] names = publicationNames(objectID);
      x.setParentPublicationName(names[0]);
      x.setPublicationName(names[1]);
      String c = colour(t.getEnddate(), 2);
      x.setTaskStatus("red".equals(c) ? TaskResult.TaskStatus.RED
          : "yellow".equals(c) ? TaskResult.TaskStatus.YELLOW : TaskResult.TaskStatus.GREEN);
      x.setServerJob(Boolean.FALSE);
      r.add(x);
    }
    return r;
  }

  @Override
  public List<WfmTeamxperson> getTeamByPersonId(String sessionID, String personID) throws ServerException {
    List<WfmTeamxperson> r = new ArrayList<WfmTeamxperson>();
    for (WfmTeam team : getAllTeams(sessionID)) {
      for (WfmPerson p : getPersonsByTeam(sessionID, team.getId())) {
        if (p.getId().equals(personID)) {
          WfmTeamxperson x = new WfmTeamxperson();
          x.setTeamId(team.getId());
          r.add(x);
        }
      }
    }
    return r;
  }

  // ---------------------------------------------------------------- master documents

  private List<PucDocument> masters(String likeName) {
    List<PucDocument> r = new ArrayList<PucDocument>();
    for (PucDocument d : documents.values()) {
      if (isMaster(d) && (empty(likeName)
          || (d.getLabel() + " " + nz(d.getLabel2())).toLowerCase().contains(likeName.toLowerCase()))) {
        r.add(d);
      }
    }
    return r;
  }

  private DocumentListResult listEntry(String sessionID, PucDocument d) throws ServerException {
    DocumentListResult r = new DocumentListResult();
    r.setId(d.getId());
    r.setLabel(d.getLabel());
    r.setLabel2(d.getLabel2());
    PucFile f = files.get(d.getId());
    r.setFilePath(f == null ? "" : f.getFilepath());
    r.setFileName(f == null ? "" : f.getFilename());
    r.setDeleted(d.getDeleted());
    String status = getStatusByObjectIdAndType(sessionID, d.getId(), "puc_document");
    r.setStatusId(status);
    com.velmedex.server.ejb.xml.statuses.Status s = status == null ? null
        : com.velmedex.server.ejb.xml.statuses.StatusesParser.getStatusByID(status);
    r.setStatusName(s == null ? "" : s.getDefaultName());
    r.setCreatedBy(d.getCreatedby());
    r.setCreatedOn(d.getCreatedon());
    r.setUpdatedBy(d.getUpdatedby());
    r.setUpdatedOn(d.getUpdatedon());
    return r;
  }

  @Override
  public List<DocumentListResult> getAllMasterDocument(String sessionID) throws ServerException {
    checkSession(sessionID);
    List<DocumentListResult> r = new ArrayList<DocumentListResult>();
    for (PucDocument d : masters("")) {
      if (d.getDeleted() == 0) {
        r.add(listEntry(sessionID, d));
      }
    }
    return r;
  }

  @Override
  public PucDocument[] getPucMasterDocuments(String sessionID) throws ServerException {
    checkSession(sessionID);
    return masters("").toArray(new PucDocument[0]);
  }

  @Override
  public PucDocument[] findPucMasterDocuments(String sessionID, String likeName) throws ServerException {
    checkSession(sessionID);
    return masters(likeName).toArray(new PucDocument[0]);
  }

  private Set<String> linksOf(String publicationID) {
    if (!masterLinks.containsKey(publicationID)) {
      masterLinks.put(publicationID, new LinkedHashSet<String>());
    }
    return masterLinks.get(publicationID);
  }

  @Override
  public List<DocumentListResult> getMasterDocumentByPublicationID(String sessionID, String publicationID)
      throws ServerException {
    checkSession(sessionID);
    pub(publicationID);
    List<DocumentListResult> r = new ArrayList<DocumentListResult>();
    for (String id : linksOf(publicationID)) {
      r.add(listEntry(sessionID, doc(id)));
    }
    return r;
  }

  @Override
  public List<DocumentListResult> getPublicationsByMasterDocument(String sessionID, String masterDocumentID)
      throws ServerException {
    checkSession(sessionID);
    List<DocumentListResult> r = new ArrayList<DocumentListResult>();
    for (PucPublication p : publications.values()) {
      if (p.getDeleted() == 0 && linksOf(p.getId()).contains(masterDocumentID)) {
        DocumentListResult l = new DocumentListResult();
        l.setId(p.getId());
        l.setLabel(p.getLabel());
        l.setDeleted(0);
        String status = getStatusByObjectIdAndType(sessionID, p.getId(), "puc_publication");
        WfmStatus s = status == null ? null : getStatusById(sessionID, status, null);
        l.setStatusId(s == null ? "" : s.getId());
        l.setStatusName(s == null ? "" : s.getName());
        l.setCreatedBy(p.getCreatedby());
        l.setCreatedOn(p.getCreatedon());
        l.setUpdatedBy(p.getUpdatedby());
        l.setUpdatedOn(p.getUpdatedon());
        r.add(l);
      }
    }
    return r;
  }

  /** The master documents of a publication (and its branch) become exactly the given ones. */
  @Override
  public void addMasterDocumentToPublication(String sessionID, String publicationID, List<String> masterIDs,
      boolean withSubPublications, boolean arg4, Object arg5, boolean arg6) {
    if (!publications.containsKey(publicationID)) {
      throw new IllegalArgumentException("Unknown publication " + publicationID);
    }
    for (String id : masterIDs) {
      if (!documents.containsKey(id) || !isMaster(documents.get(id))) {
        throw new IllegalArgumentException("Unknown master document " + id);
      }
    }
    for (PucPublication p : withSubPublications ? subtree(publicationID)
        : Collections.singletonList(publications.get(publicationID))) {
      linksOf(p.getId()).clear();
      linksOf(p.getId()).addAll(masterIDs);
    }
  }

  /** A master document becomes linked to exactly the given publications. */
  @Override
  public void addPublicationToMasterDocument(String sessionID, String masterDocumentID,
      List<String> publicationIDs, boolean arg3, Object arg4, boolean arg5) {
    if (!documents.containsKey(masterDocumentID) || !isMaster(documents.get(masterDocumentID))) {
      throw new IllegalArgumentException("Unknown master document " + masterDocumentID);
    }
    for (String id : publicationIDs) {
      if (!publications.containsKey(id)) {
        throw new IllegalArgumentException("Unknown publication " + id);
      }
    }
    for (PucPublication p : publications.values()) {
      if (publicationIDs.contains(p.getId())) {
        linksOf(p.getId()).add(masterDocumentID);
      } else {
        linksOf(p.getId()).remove(masterDocumentID);
      }
    }
  }

  /** Is there a master document with this id or file name (in this folder) and a file? */
  @Override
  public Boolean checkMasterDocExist(String sessionID, String path, String nameOrId) throws ServerException {
    checkSession(sessionID);
    for (PucDocument d : masters("")) {
      PucFile f = files.get(d.getId());
      if (fileOf(d.getId()) != null && (d.getId().equals(nameOrId) || d.getLabel().equals(nameOrId)
          || (f.getFilename().equals(nameOrId)
          && (empty(path) || new File(path).equals(new File(f.getFilepath())))))) {
        return Boolean.TRUE;
      }
    }
    return Boolean.FALSE;
  }

  /** Rebuilds a document from a master document ("0": its own): a reconstruction job. */
  @Override
  public Boolean relinkDocumentWithMaster(String sessionID, String documentID, String masterDocumentID)
      throws ServerException {
    checkSession(sessionID);
    PucDocument d = doc(documentID);
    PucFile f = files.get(documentID);
    PucDocument master = null;
    if (isRoot(masterDocumentID)) {
      for (PucDocument m : masters("")) {
        if (f != null && m.getLabel().equals(f.getMasterfilename())) {
          master = m;
        }
      }
    } else {
      master = doc(masterDocumentID);
    }
    if (master == null || !isMaster(master)) {
      throw fail("Document " + d.getLabel() + " has no master document to rebuild from");
    }
    if (lockedByOther(sessionID, documentID)) {
      throw new DocumentLockedException("Document " + documentID + " is opened by another user");
    }
    spreads.remove(documentID);
    copyLayout(master.getId(), documentID);
    PucFile mf = files.get(master.getId());
    writeFile(d, fileOf(master.getId()), master.getLabel(), mf == null ? "" : mf.getFilepath() + "/");
    recordServerJob(sessionID, "reconstruct", pubOf(d), documentID, "Rebuild " + d.getLabel() + " from "
        + master.getLabel());
    return Boolean.TRUE;
  }

  @Override
  public List<ChangeStatus> setMasterDocumentOfDocuments(String sessionID, List<String> documentIDs,
      String masterDocumentID) {
    List<ChangeStatus> r = new ArrayList<ChangeStatus>();
    PucDocument master = documents.get(masterDocumentID);
    for (String id : documentIDs) {
      PucDocument d = documents.get(id);
      if (d == null || master == null || !isMaster(master)) {
        r.add(changeStatus(d, "Unknown document or master document"));
      } else if (files.get(id) == null) {
        r.add(changeStatus(d, "Document " + d.getLabel() + " has no file"));
      } else {
        PucFile mf = files.get(masterDocumentID);
        files.get(id).setMasterfilename(master.getLabel());
        files.get(id).setMasterfilepath(mf == null ? "" : mf.getFilepath() + "/");
      }
    }
    return r;
  }

  @Override
  public List<ChangeStatus> setSourceDocumentOfDocuments(String sessionID, List<String> documentIDs,
      String sourceDocumentID) {
    List<ChangeStatus> r = new ArrayList<ChangeStatus>();
    for (String id : documentIDs) {
      PucDocument d = documents.get(id);
      if (d == null || (!empty(sourceDocumentID) && !documents.containsKey(sourceDocumentID))) {
        r.add(changeStatus(d, "Unknown document"));
      } else if (id.equals(sourceDocumentID)) {
        r.add(changeStatus(d, "A document cannot be its own source"));
      } else {
        d.setSourcedocumentId(sourceDocumentID);
      }
    }
    return r;
  }

  // ---------------------------------------------------------------- plugins of the stand-in

  /**
   * The methods of a type from the seed's plugin configuration (element "methods" of the planner plugin): naming
   * and cloning, the exports the stand-in performs (WorkflowExport, RightsExport) and its download.
   */
  @Override
  public List<PluginMethod> getPluginMethodsByType(String sessionID, String type, String language) {
    List<PluginMethod> r = new ArrayList<PluginMethod>();
    for (Element e : children(child(readXml(PLANNER_PLUGIN), "methods"), "method")) {
      if (e.getAttribute("type").equals(type)) {
        PluginMethod m = new PluginMethod();
        m.setLabel(e.getAttribute("label"));
        m.setDescription(e.getAttribute("description"));
        m.setPluginMappedName(e.getAttribute("pluginMappedName"));
        m.setMethodName(e.getAttribute("methodName"));
        r.add(m);
      }
    }
    return r;
  }

  /**
   * The form fields of a plugin's methods from the seed: each shows the value entered (params) or the seed's value;
   * values="processes" or "roles" fills a combo box with the workflow processes or the user roles.
   */
  @Override
  public List<GuiParameter> getGuiParameters(String sessionID, String pluginMappedName,
      Map<String, Object> params) throws ServerException {
    List<GuiParameter> r = new ArrayList<GuiParameter>();
    for (Element e : children(child(readXml(PLANNER_PLUGIN), "methods"), "parameter")) {
      if (e.getAttribute("plugin").equals(pluginMappedName)) {
        GuiParameter p = new GuiParameter();
        p.setIdentifier(e.getAttribute("identifier"));
        p.setLabel(e.getAttribute("label"));
        p.setType(e.getAttribute("type"));
        p.setEditable(Boolean.TRUE);
        p.setMandatory(Boolean.valueOf(e.getAttribute("mandatory")));
        Object entered = params == null ? null : params.get(p.getIdentifier());
        p.setValue(entered == null ? e.getAttribute("value") : String.valueOf(entered));
        p.setWidthInChars(30);
        p.setHeightInChars(1);
        p.setCanChangeGUI(Boolean.FALSE);
        p.setTranslations(new HashMap<String, String>());
        p.setLovValues(new ArrayList<GuiParameterComboBoxItem>());
        if ("processes".equals(e.getAttribute("values"))) {
          for (WfmProcess process : getAllProcessess(sessionID)) {
            p.getLovValues().add(comboItem(process.getId(), process.getName()));
          }
        } else if ("roles".equals(e.getAttribute("values"))) {
          for (Userrole role : getAllRoles(sessionID)) {
            p.getLovValues().add(comboItem(role.getName(), role.getLabel()));
          }
        }
        r.add(p);
      }
    }
    return r;
  }

  private static GuiParameterComboBoxItem comboItem(String id, String label) {
    GuiParameterComboBoxItem item = new GuiParameterComboBoxItem();
    item.setId(id);
    item.setLabel(label);
    return item;
  }

  @Override
  public List<GuiParameter> refreshGuiParameters(String sessionID, String pluginMappedName,
      Map<String, Object> params) throws ServerException {
    return getGuiParameters(sessionID, pluginMappedName, params);
  }

  /** Plugin methods run with a GUI result are server jobs of the stand-in. */
  @Override
  public List<GuiParameter> execPluginMethodWithGUIResult(String sessionID, String pluginMappedName,
      String methodName, Map<String, Object> params, List<PublicationTreeSelection> selection)
      throws ServerException {
    checkSession(sessionID);
    recordServerJob(sessionID, "plugin", "", "", pluginMappedName + "." + methodName + " on "
        + (selection == null ? 0 : selection.size()) + " items");
    return new ArrayList<GuiParameter>();
  }

  @Override
  public String getDocumentName(String sessionID, String pluginMappedName, Map<String, Object> params) {
    Object name = params == null ? null : params.get("NAME");
    if (!NAME_PLUGIN.equals(pluginMappedName) || name == null || String.valueOf(name).trim().isEmpty()) {
      throw new IllegalArgumentException("No name for the document");
    }
    return String.valueOf(name).trim();
  }

  @Override
  public List<String> getDocumentNames(String sessionID, String pluginMappedName, Map<String, Object> params) {
    String name = getDocumentName(sessionID, pluginMappedName, params);
    int count = params.get("COUNT") == null ? 1 : Integer.parseInt(String.valueOf(params.get("COUNT")));
    List<String> r = new ArrayList<String>();
    for (int i = 1; i <= count; i++) {
      r.add(count == 1 ? name : name + "_" + i);
    }
    return r;
  }

  @SuppressWarnings("unchecked")
  private static List<String> ids(Map<String, Object> params, String key) {
    Object v = params.get(key);
    return v instanceof List ? (List<String>) v : new ArrayList<String>();
  }

  @Override
  public DuplicateResult duplicateDocumentPreCheck(String sessionID, String pluginMappedName,
      Map<String, Object> params) throws ServerException {
    checkSession(sessionID);
    DuplicateResult r = new DuplicateResult();
    r.setType("OK");
    r.setTitle("");
    r.setMessage("");
    for (String id : ids(params, "TARGETPUBLICATIONS")) {
      if (!publications.containsKey(id)) {
        r.setType("ERROR");
        r.setTitle("Copy");
        r.setMessage("Unknown publication " + id);
      }
    }
    for (String id : ids(params, "SOURCEDOCUEMNTS")) {
      if (lockedByOther(sessionID, id) && "OK".equals(r.getType())) {
        r.setType("WARNING");
        r.setTitle("Copy");
        r.setMessage("Document " + objectName(id) + " is opened by another user; its saved state is copied");
      }
    }
    return r;
  }

  /** Copies the source documents into every target publication, named by NAMESOFDOCUMENTS when given. */
  @Override
  public Boolean cloneDocuments(String sessionID, String pluginMappedName, Map<String, Object> params)
      throws ServerException {
    List<String> names = ids(params, "NAMESOFDOCUMENTS");
    List<String> sources = ids(params, "SOURCEDOCUEMNTS");
    for (String target : ids(params, "TARGETPUBLICATIONS")) {
      pub(target);
      for (int i = 0; i < sources.size(); i++) {
        PucDocument d = copyDocument(sessionID, doc(sources.get(i)), target, i < names.size() ? names.get(i) : null);
        String process = (String) params.get("workflowProcesID");
        if (!isRoot(process)) {
          setWorkflowProcessForDocument(sessionID, d.getId(), process, "");
        }
      }
    }
    return Boolean.TRUE;
  }

  @Override
  public Boolean clonePublications(String sessionID, String pluginMappedName, Map<String, Object> params)
      throws ServerException {
    for (String target : ids(params, "TARGETPUBLICATIONS")) {
      for (String source : ids(params, "SOURCEDOCUEMNTS")) {
        duplicateTreeElement(sessionID, "publication", source, target, null, params);
      }
    }
    return Boolean.TRUE;
  }
}
