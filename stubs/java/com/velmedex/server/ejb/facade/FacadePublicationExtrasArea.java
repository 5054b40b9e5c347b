// Stand-in for the publishing server: facade methods for libraries, types, templates, languages, parameters, dropdowns, find and replace, logs, downloads, publication imports, business rules, kept in memory.
package com.velmedex.server.ejb.facade;

import com.priint.pubserver.cometserver.businessrulesmanager.result.BusinessRuleResult;
import com.velmedex.server.ejb.amf.input.PageTemplateAMF;
import com.velmedex.server.ejb.amf.result.AMFBusinessRule;
import com.velmedex.server.ejb.amf.result.AMFBusinessRulesResults;
import com.velmedex.server.ejb.amf.result.AMFTemplate;
import com.velmedex.server.ejb.cometData.result.ChangeStatus;
import com.velmedex.server.entities.cometStandard.ErrorMessage;
import com.velmedex.server.entities.cometStandard.Languages;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucDocumentParam;
import com.velmedex.server.entities.cometStandard.PucDocumentXLanguage;
import com.velmedex.server.entities.cometStandard.PucFindandreplace;
import com.velmedex.server.entities.cometStandard.PucFindandreplaceSet;
import com.velmedex.server.entities.cometStandard.PucFindandreplaceValues;
import com.velmedex.server.entities.cometStandard.PucFindandreplacexset;
import com.velmedex.server.entities.cometStandard.PucFrSetxpublication;
import com.velmedex.server.entities.cometStandard.PucParam;
import com.velmedex.server.entities.cometStandard.PucParamDdLanguageValue;
import com.velmedex.server.entities.cometStandard.PucParamDropdown;
import com.velmedex.server.entities.cometStandard.PucParamDropdownValue;
import com.velmedex.server.entities.cometStandard.PucPublication;
import com.velmedex.server.entities.cometStandard.PucPublicationParam;
import com.velmedex.server.entities.cometStandard.PucPublicationtype;
import com.velmedex.server.entities.cometStandard.PucPublicationtypexparam;
import com.velmedex.server.entities.cometStandard.PucPublicationximpProfile;
import com.velmedex.server.entities.cometStandard.PucPublicationxlibrary;
import com.velmedex.server.entities.cometStandard.PucPublicationxpagetemplate;
import com.velmedex.server.entities.cometStandard.PucPublicationxtemplate;
import com.velmedex.server.entities.stagingarea.result.FiltersPosResult;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.timer.ServerJobResult;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import javax.annotation.PostConstruct;

public abstract class FacadePublicationExtrasArea extends FacadePublicationArea {

  private static final String EXTRAS_SEED = "standin/publication-extras.properties";
  private static final String DOWNLOAD_JOB = "download";

  /** Cross tables keep their ids as rows {id, left, right}; their entities carry fewer fields. */
  private final List<String[]> pubLibraries = new ArrayList<String[]>();
  private final List<String[]> pubTemplates = new ArrayList<String[]>();
  private final List<String[]> pubPageTemplates = new ArrayList<String[]>();
  private final List<String[]> pubProfiles = new ArrayList<String[]>();

  private final List<PucPublicationtype> pubTypes = new ArrayList<PucPublicationtype>();
  private final List<PucPublicationtypexparam> typeParams = new ArrayList<PucPublicationtypexparam>();
  private final List<AMFTemplate> templates = new ArrayList<AMFTemplate>();
  private final List<PageTemplateAMF> pageTemplateList = new ArrayList<PageTemplateAMF>();
  private final List<Languages> languages = new ArrayList<Languages>();
  private final List<PucDocumentXLanguage> docLanguages = new ArrayList<PucDocumentXLanguage>();
  private final List<PucParam> params = new ArrayList<PucParam>();
  private final List<PucPublicationParam> pubParams = new ArrayList<PucPublicationParam>();
  private final List<PucDocumentParam> docParams = new ArrayList<PucDocumentParam>();
  private final List<PucParamDropdown> dropDowns = new ArrayList<PucParamDropdown>();
  private final List<PucParamDropdownValue> dropDownValues = new ArrayList<PucParamDropdownValue>();
  private final List<PucParamDdLanguageValue> ddLanguageValues = new ArrayList<PucParamDdLanguageValue>();
  private final List<PucFindandreplace> fnrs = new ArrayList<PucFindandreplace>();
  private final List<PucFindandreplaceValues> fnrValues = new ArrayList<PucFindandreplaceValues>();
  /** The entry each language value belongs to (the value entity does not carry it). */
  private final Map<Integer, Integer> fnrOfValue = new HashMap<Integer, Integer>();
  private final List<PucFindandreplaceSet> fnrSets = new ArrayList<PucFindandreplaceSet>();
  private final List<PucFindandreplacexset> fnrXsets = new ArrayList<PucFindandreplacexset>();
  private final List<PucFrSetxpublication> fnrSetXpubs = new ArrayList<PucFrSetxpublication>();
  private final List<ErrorMessage> errorMessages = new ArrayList<ErrorMessage>();
  private final List<AMFBusinessRule> businessRules = new ArrayList<AMFBusinessRule>();
  /** Last results of the business rules per document, by rule id. */
  private final Map<String, Map<Integer, List<BusinessRuleResult>>> ruleResults =
      new HashMap<String, Map<Integer, List<BusinessRuleResult>>>();

  // ---------------------------------------------------------------- helpers

  /** A filter argument that selects everything: null, "", 0 or -1 (also the id of a new row). */
  private static boolean any(Object f) {
    return f == null || "".equals(f) || "-1".equals(f) || "0".equals(f) || Integer.valueOf(0).equals(f)
        || Integer.valueOf(-1).equals(f);
  }

  private static boolean match(Object f, Object value) {
    return any(f) || String.valueOf(f).equals(String.valueOf(value));
  }

  private static <T> List<T> select(Collection<T> c, Predicate<T> p) {
    List<T> r = new ArrayList<T>();
    for (T t : c) {
      if (p.test(t)) {
        r.add(t);
      }
    }
    return r;
  }

  private static <T> T first(Collection<T> c, Predicate<T> p) {
    List<T> r = select(c, p);
    return r.isEmpty() ? null : r.get(0);
  }

  /** Removes the rows that match; a delete without any filter removes nothing. */
  private static <T> int remove(Collection<T> c, boolean filtered, Predicate<T> p) {
    int n = c.size();
    if (filtered) {
      c.removeIf(p);
    }
    return n - c.size();
  }

  private static <T> T need(T found, String what, Object id) throws ServerException {
    if (found == null) {
      throw new ServerException("Unknown " + what + " [" + id + "]");
    }
    return found;
  }

  private static String str(Object o) {
    return o == null ? null : o.toString();
  }

  private static int sortOf(Integer sort) {
    return sort == null ? 0 : sort.intValue();
  }

  private int nextId() {
    return Integer.parseInt(newId());
  }

  /** Sets created by/on (new rows) and updated by/on of an entity to the session's user and now. */
  private void audit(Object entity, String sessionID, boolean created) throws ServerException {
    String login = checkSession(sessionID).getLogin();
    String now = now();
    for (String f : created ? new String[] {"Created", "Updated"} : new String[] {"Updated"}) {
      try {
        entity.getClass().getMethod("set" + f + "by", String.class).invoke(entity, login);
        entity.getClass().getMethod("set" + f + "on", String.class).invoke(entity, now);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /** Session check of the interface methods that declare no ServerException. */
  private void checkQuietly(String sessionID) {
    try {
      checkSession(sessionID);
    } catch (ServerException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  private PucPublication publication(String id) throws ServerException {
    return need(publications.get(id), "publication", id);
  }

  private PucDocument document(String id) throws ServerException {
    return need(documents.get(id), "document", id);
  }

  private PucParam param(Integer id) throws ServerException {
    return need(first(params, p -> p.getId().equals(id)), "parameter", id);
  }

  /** Seed data: publication types, templates, page templates, languages, business rules, error messages. */
  @PostConstruct
  protected void loadExtrasSeed() {
    Properties seed = new Properties();
    try (InputStream in = getClass().getClassLoader().getResourceAsStream(EXTRAS_SEED)) {
      seed.load(in);
    } catch (Exception e) {
      throw new IllegalStateException("Seed " + EXTRAS_SEED + " not readable", e);
    }
    Map<String, AMFBusinessRule> rules = new HashMap<String, AMFBusinessRule>();
    for (String kind : new String[] {"publicationType", "template", "pageTemplate", "language", "businessRule",
        "errorMessage"}) {
      TreeMap<Integer, String[]> rows = new TreeMap<Integer, String[]>();
      for (String key : seed.stringPropertyNames()) {
        if (key.startsWith(kind + ".")) {
          rows.put(Integer.valueOf(key.substring(kind.length() + 1)), (seed.getProperty(key) + "| ").split("\\|"));
        }
      }
      for (Map.Entry<Integer, String[]> row : rows.entrySet()) {
        String[] v = row.getValue();
        String id = newId();
        if ("publicationType".equals(kind)) {
          PucPublicationtype t = new PucPublicationtype();
          t.setId(id);
          t.setLabel(v[0]);
          t.setKeynameOfEntity(v[1]);
          pubTypes.add(t);
        } else if ("template".equals(kind)) {
          AMFTemplate t = new AMFTemplate();
          t.setId(id);
          t.setName(v[0]);
          t.setLabel(v[1]);
          t.setDomainID(v[2]);
          t.setDomainName(v[3]);
          templates.add(t);
        } else if ("pageTemplate".equals(kind)) {
          PageTemplateAMF t = new PageTemplateAMF();
          t.setId(Integer.valueOf(id));
          t.setName(v[0]);
          t.setMasterpages(v[1]);
          t.setActive(Integer.valueOf(v[2]));
          pageTemplateList.add(t);
        } else if ("language".equals(kind)) {
          Languages l = new Languages();
          l.setId(id);
          l.setLanguage(v[0]);
          languages.add(l);
        } else if ("businessRule".equals(kind)) {
          AMFBusinessRule r = new AMFBusinessRule();
          r.setId(Integer.parseInt(id));
          r.setName(v[1]);
          r.setPlugin(v[2]);
          r.setDescription(v[3]);
          r.setActive(Boolean.valueOf(v[4]));
          r.setNeedsSpreads(v[5].contains("S"));
          r.setNeedsElements(v[5].contains("E"));
          r.setNeedsPlaceholders(v[5].contains("P"));
          r.setNeedsCometGroups(v[5].contains("G"));
          r.setNeedsPlanning(v[5].contains("L"));
          r.setNeedsProductsSelection(v[5].contains("R"));
          r.setNeedsParameters(v[5].contains("A"));
          r.setChildren(new ArrayList<AMFBusinessRule>());
          rules.put(String.valueOf(row.getKey()), r);
          AMFBusinessRule parent = rules.get(v[0]);
          (parent == null ? businessRules : parent.getChildren()).add(r);
        } else {
          ErrorMessage m = new ErrorMessage();
          m.setId(Integer.valueOf(id));
          m.setLevelName(v[0]);
          m.setName(v[1]);
          m.setHelptext(v[2]);
          m.setSystemName(v[3]);
          m.setSystemUser(v[4]);
          m.setCreatedOn(now());
          errorMessages.add(m);
        }
      }
    }
  }

  // ---------------------------------------------------------------- libraries of publications

  @Override
  public PucPublicationxlibrary[] getPucPublicationxlibrary(String sessionID, String id, Integer libraryID,
      String publicationID) throws ServerException {
    checkSession(sessionID);
    List<PucPublicationxlibrary> r = new ArrayList<PucPublicationxlibrary>();
    for (String[] x : select(pubLibraries, x -> match(id, x[0]) && match(libraryID, x[1]) && match(publicationID, x[2]))) {
      PucPublicationxlibrary e = new PucPublicationxlibrary();
      e.setLibraryId(Integer.valueOf(x[1]));
      e.setPublicationId(x[2]);
      r.add(e);
    }
    return r.toArray(new PucPublicationxlibrary[0]);
  }

  @Override
  public void insertUpdatePucPublicationxlibrary(String sessionID, Integer libraryID, String publicationID)
      throws ServerException {
    checkSession(sessionID);
    publication(publicationID);
    if (getPucPublicationxlibrary(sessionID, "", need(libraryID, "library", libraryID), publicationID).length == 0) {
      pubLibraries.add(new String[] {newId(), String.valueOf(libraryID), publicationID});
    }
  }

  @Override
  public void deletePucPublicationxlibrary(String sessionID, String id, Integer libraryID, String publicationID)
      throws ServerException {
    checkSession(sessionID);
    remove(pubLibraries, !any(id) || !any(libraryID) || !any(publicationID),
        x -> match(id, x[0]) && match(libraryID, x[1]) && match(publicationID, x[2]));
  }

  // ---------------------------------------------------------------- publication types and their parameters

  @Override
  public PucPublicationtype[] getPucPublicationTypes(String sessionID, String id, String keynameOfEntity,
      String publicationID) throws ServerException {
    checkSession(sessionID);
    String typeId = any(publicationID) ? id : String.valueOf(publication(publicationID).getPublicationtypeId());
    return select(pubTypes, t -> match(typeId, t.getId()) && match(keynameOfEntity, t.getKeynameOfEntity()))
        .toArray(new PucPublicationtype[0]);
  }

  @Override
  public void insertUpdatePucPublicationType(String sessionID, String id, String label, String keynameOfEntity,
      Object arg4) throws ServerException {
    checkSession(sessionID);
    if (label == null || label.trim().isEmpty()) {
      throw new ServerException("A publication type needs a label");
    }
    PucPublicationtype t = any(id) ? new PucPublicationtype() : need(first(pubTypes, x -> x.getId().equals(id)),
        "publication type", id);
    if (t.getId() == null) {
      t.setId(newId());
      pubTypes.add(t);
      audit(t, sessionID, true);
    } else {
      audit(t, sessionID, false);
    }
    t.setLabel(label);
    if (!any(keynameOfEntity) || t.getKeynameOfEntity() == null) {
      t.setKeynameOfEntity(keynameOfEntity);
    }
  }

  @Override
  public void deletePucPublicationType(String sessionID, String id) throws ServerException {
    checkSession(sessionID);
    if (getPublicationByType(sessionID, id).length > 0) {
      throw new ServerException("Publication type [" + id + "] is used by publications");
    }
    remove(pubTypes, true, t -> t.getId().equals(id));
    remove(typeParams, true, x -> x.getPucPublicationtype().getId().equals(id));
  }

  @Override
  public PucPublicationtypexparam[] getPucPublicationtypexparam(String sessionID, int id, String publicationTypeID,
      Integer paramID, int sort, String arg5, String arg6, String arg7, String arg8) throws ServerException {
    checkSession(sessionID);
    List<PucPublicationtypexparam> r = select(typeParams, x -> match(id, x.getId())
        && match(publicationTypeID, x.getPucPublicationtype().getId()) && match(paramID, x.getParamID().getId())
        && match(sort, x.getSort()));
    r.sort(Comparator.comparing(x -> sortOf(x.getSort())));
    return r.toArray(new PucPublicationtypexparam[0]);
  }

  @Override
  public void insertUpdatePucPublicationtypexparam(String sessionID, int id, String publicationTypeID,
      Integer paramID, Integer sort) throws ServerException {
    checkSession(sessionID);
    PucPublicationtypexparam x = any(id) ? new PucPublicationtypexparam()
        : need(first(typeParams, t -> t.getId() == id), "link of publication type and parameter", id);
    x.setPucPublicationtype(need(first(pubTypes, t -> t.getId().equals(publicationTypeID)), "publication type",
        publicationTypeID));
    x.setParamID(param(paramID));
    x.setSort(sortOf(sort));
    if (x.getId() == null) {
      x.setId(nextId());
      typeParams.add(x);
    }
    audit(x, sessionID, x.getCreatedby() == null);
  }

  @Override
  public void deletePucPublicationtypexparam(String sessionID, Integer id, String publicationTypeID, Integer paramID,
      int sort, String arg5, String arg6, String arg7, String arg8) throws ServerException {
    checkSession(sessionID);
    remove(typeParams, !any(id) || !any(publicationTypeID) || !any(paramID), x -> match(id, x.getId())
        && match(publicationTypeID, x.getPucPublicationtype().getId()) && match(paramID, x.getParamID().getId()));
  }

  // ---------------------------------------------------------------- templates and page templates

  @Override
  public List<Object> getPageItems(String sessionID, boolean arg1, String arg2, String arg3, Class<AMFTemplate> type)
      throws ServerException {
    checkSession(sessionID);
    return new ArrayList<Object>(templates);
  }

  /** The stand-in renders no previews. */
  @Override
  public byte[] getPageItemPreview(String sessionID, Integer templateID) throws ServerException {
    checkSession(sessionID);
    need(first(templates, t -> t.getId().equals(String.valueOf(templateID))), "template", templateID);
    return null;
  }

  private PucPublicationxtemplate[] templateLinks(List<String[]> rows) {
    List<PucPublicationxtemplate> r = new ArrayList<PucPublicationxtemplate>();
    for (String[] x : rows) {
      PucPublicationxtemplate e = new PucPublicationxtemplate();
      e.setTemplateID(x[1]);
      e.setPublicationID(x[2]);
      r.add(e);
    }
    return r.toArray(new PucPublicationxtemplate[0]);
  }

  /** Links templates or page templates (list of {id, template, publication}) to a publication. */
  private void link(List<String[]> links, String what, Collection<String> known, List<String> templateIDs,
      String publicationID, boolean add) throws ServerException {
    publication(publicationID);
    for (String templateID : templateIDs) {
      need(known.contains(templateID) ? templateID : null, what, templateID);
      remove(links, true, x -> x[1].equals(templateID) && x[2].equals(publicationID));
      if (add) {
        links.add(new String[] {newId(), templateID, publicationID});
      }
    }
  }

  private Collection<String> templateIds() {
    Set<String> r = new LinkedHashSet<String>();
    templates.forEach(t -> r.add(t.getId()));
    return r;
  }

  private Collection<String> pageTemplateIds() {
    Set<String> r = new LinkedHashSet<String>();
    pageTemplateList.forEach(t -> r.add(String.valueOf(t.getId())));
    return r;
  }

  @Override
  public PucPublicationxtemplate[] getPucPublicationxtemplate(String sessionID, String id, String templateID,
      String publicationID) throws ServerException {
    checkSession(sessionID);
    return templateLinks(select(pubTemplates, x -> match(id, x[0]) && match(templateID, x[1])
        && match(publicationID, x[2])));
  }

  @Override
  public void insertUpdatePucPublicationxtemplate(String sessionID, String templateID, String publicationID)
      throws ServerException {
    insertUpdatePucPublicationxTemplates(sessionID, Arrays.asList(templateID), publicationID);
  }

  @Override
  public void insertUpdatePucPublicationxTemplates(String sessionID, List<String> templateIDs, String publicationID)
      throws ServerException {
    checkSession(sessionID);
    link(pubTemplates, "template", templateIds(), templateIDs, publicationID, true);
  }

  @Override
  public void deletePucPublicationxTemplate(String sessionID, String id, String templateID, String publicationID)
      throws ServerException {
    checkSession(sessionID);
    remove(pubTemplates, !any(id) || !any(templateID) || !any(publicationID),
        x -> match(id, x[0]) && match(templateID, x[1]) && match(publicationID, x[2]));
  }

  @Override
  public void deletePucPublicationxTemplates(String sessionID, List<String> templateIDs, String publicationID)
      throws ServerException {
    checkSession(sessionID);
    link(pubTemplates, "template", templateIds(), templateIDs, publicationID, false);
  }

  @Override
  public List<Object> getPageTemplates(String sessionID, Object arg1, Object arg2, Class<PageTemplateAMF> type)
      throws ServerException {
    checkSession(sessionID);
    return new ArrayList<Object>(pageTemplateList);
  }

  /** The active page templates linked to the document's publication (all active ones if none is linked). */
  @Override
  public PageTemplateAMF[] getPagetemplates4document(String sessionID, Object arg1, String documentID)
      throws ServerException {
    checkSession(sessionID);
    PucPublication pub = document(documentID).getPublicationId();
    Set<String> linked = new LinkedHashSet<String>();
    for (PucPublicationxpagetemplate x : getPucPublicationxpagetemplate(sessionID, "", "", pub == null ? "?"
        : pub.getId())) {
      linked.add(x.getPageTemplateID());
    }
    return select(pageTemplateList, t -> t.getActive().intValue() == 1
        && (linked.isEmpty() || linked.contains(String.valueOf(t.getId())))).toArray(new PageTemplateAMF[0]);
  }

  @Override
  public PucPublicationxpagetemplate[] getPucPublicationxpagetemplate(String sessionID, String id, String templateID,
      String publicationID) throws ServerException {
    checkSession(sessionID);
    List<PucPublicationxpagetemplate> r = new ArrayList<PucPublicationxpagetemplate>();
    for (String[] x : select(pubPageTemplates, x -> match(id, x[0]) && match(templateID, x[1])
        && match(publicationID, x[2]))) {
      PucPublicationxpagetemplate e = new PucPublicationxpagetemplate();
      e.setPageTemplateID(x[1]);
      e.setPublicationID(x[2]);
      r.add(e);
    }
    return r.toArray(new PucPublicationxpagetemplate[0]);
  }

  @Override
  public void insertUpdatePucPublicationxpagetemplate(String sessionID, String templateID, String publicationID)
      throws ServerException {
    insertUpdatePucPublicationxpagetemplates(sessionID, Arrays.asList(templateID), publicationID);
  }

  @Override
  public void insertUpdatePucPublicationxpagetemplates(String sessionID, List<String> templateIDs,
      String publicationID) throws ServerException {
    checkSession(sessionID);
    link(pubPageTemplates, "page template", pageTemplateIds(), templateIDs, publicationID, true);
  }

  @Override
  public void deletePucPublicationxpageTemplate(String sessionID, String id, String templateID, String publicationID)
      throws ServerException {
    checkSession(sessionID);
    remove(pubPageTemplates, !any(id) || !any(templateID) || !any(publicationID),
        x -> match(id, x[0]) && match(templateID, x[1]) && match(publicationID, x[2]));
  }

  @Override
  public void deletePucPublicationxpageTemplates(String sessionID, List<String> templateIDs, String publicationID)
      throws ServerException {
    checkSession(sessionID);
    link(pubPageTemplates, "page template", pageTemplateIds(), templateIDs, publicationID, false);
  }

  // ---------------------------------------------------------------- languages and languages of documents

  @Override
  public Languages[] getLanguages(String sessionID, String id) throws ServerException {
    checkSession(sessionID);
    return select(languages, l -> match(id, l.getId())).toArray(new Languages[0]);
  }

  @Override
  public void insertUpdateLanguages(String sessionID, Object id, Object name) throws ServerException {
    checkSession(sessionID);
    String label = str(name);
    if (label == null || label.trim().isEmpty()) {
      throw new ServerException("A language needs a name");
    }
    if (first(languages, l -> l.getLanguage().equalsIgnoreCase(label) && !l.getId().equals(str(id))) != null) {
      throw new ServerException("Language [" + label + "] exists already");
    }
    Languages l = any(id) ? new Languages() : need(first(languages, x -> x.getId().equals(str(id))), "language", id);
    if (l.getId() == null) {
      l.setId(newId());
      languages.add(l);
    }
    l.setLanguage(label);
  }

  @Override
  public PucDocumentXLanguage[] getDocumentXLanguage(String sessionID, String id, String documentID,
      String languageID) throws ServerException {
    checkSession(sessionID);
    return select(docLanguages, x -> match(id, x.getId()) && match(documentID, x.getDocumentId())
        && match(languageID, x.getLanguageId())).toArray(new PucDocumentXLanguage[0]);
  }

  @Override
  public void insertUpdatePucDocumentXlanguage(String sessionID, String id, String documentID, String languageID,
      Boolean defaultUse) {
    checkQuietly(sessionID);
    if (documents.get(documentID) == null || first(languages, l -> l.getId().equals(languageID)) == null) {
      throw new IllegalArgumentException("Unknown document [" + documentID + "] or language [" + languageID + "]");
    }
    PucDocumentXLanguage x = first(docLanguages, d -> match(id, d.getId()) && d.getDocumentId().equals(documentID)
        && d.getLanguageId().equals(languageID));
    if (x == null) {
      x = new PucDocumentXLanguage();
      x.setId(newId());
      docLanguages.add(x);
    }
    x.setDocumentId(documentID);
    x.setLanguageId(languageID);
    x.setDefaultUse(Boolean.TRUE.equals(defaultUse) ? 1 : 0);
  }

  @Override
  public void deleteDocumentXLanguage(String sessionID, String id, String documentID, String languageID)
      throws ServerException {
    checkSession(sessionID);
    remove(docLanguages, !any(id) || !any(documentID) || !any(languageID), x -> match(id, x.getId())
        && match(documentID, x.getDocumentId()) && match(languageID, x.getLanguageId()));
  }

  @Override
  public void setDefaultLanguageForDocument(String sessionID, String id, String documentID, String languageID)
      throws ServerException {
    checkSession(sessionID);
    PucDocumentXLanguage x = need(first(docLanguages, d -> match(id, d.getId()) && match(documentID,
        d.getDocumentId()) && match(languageID, d.getLanguageId())), "language of document", id);
    for (PucDocumentXLanguage d : docLanguages) {
      if (d.getDocumentId().equals(x.getDocumentId())) {
        d.setDefaultUse(d == x ? 1 : 0);
      }
    }
  }

  // ---------------------------------------------------------------- parameters

  @Override
  public PucParam[] getAllPucParam(String sessionID) throws ServerException {
    checkSession(sessionID);
    return params.toArray(new PucParam[0]);
  }

  /** Filters by id, name, group, identifier, type and dropdown; deleted -1 also lists deleted parameters. */
  @Override
  public PucParam[] getPucParam(String sessionID, Integer id, String name, String group, String identifier,
      int type, int arg6, int arg7, int arg8, String arg9, String arg10, String arg11, int arg12, String arg13,
      Integer dropDownID, int arg15, String arg16, String arg17, String arg18, String arg19, int deleted)
      throws ServerException {
    checkSession(sessionID);
    return select(params, p -> match(id, p.getId()) && match(name, p.getName()) && match(group, p.getGroupname())
        && match(identifier, p.getIdentifier()) && match(type, p.getType())
        && match(dropDownID, p.getPucparamdropdownID()) && (deleted == -1 || p.getDeleted() == 0))
        .toArray(new PucParam[0]);
  }

  @Override
  public PucParam insertUpdatePucParam(String sessionID, Integer id, String name, String group, String identifier,
      Integer type, Integer height, Integer width, Integer mountofTextfields, String defaultText,
      String defaultText2, String defaultText3, Integer defaultCheckbox, String helptext, Integer dropDownID,
      Integer defaultDDValueID, Boolean deleted, String entityID, String entityModel, String recordStringID)
      throws ServerException {
    checkSession(sessionID);
    if (name == null || name.trim().isEmpty() || identifier == null || identifier.trim().isEmpty()) {
      throw new ServerException("A parameter needs a name and an identifier");
    }
    if (first(params, p -> identifier.equals(p.getIdentifier()) && !p.getId().equals(id)) != null) {
      throw new ServerException("Identifier [" + identifier + "] belongs to another parameter");
    }
    PucParam p = any(id) ? new PucParam() : param(id);
    if (p.getId() == null) {
      p.setId(nextId());
      p.setSort(0);
      params.add(p);
    }
    audit(p, sessionID, p.getCreatedby() == null);
    p.setName(name);
    p.setGroupname(group);
    p.setIdentifier(identifier);
    p.setType(type);
    p.setHeight(height);
    p.setWidth(width);
    p.setMountofTextfields(mountofTextfields);
    p.setDefaultTextValue(defaultText);
    p.setDefaultTextValue2(defaultText2);
    p.setDefaultTextValue3(defaultText3);
    p.setDefaultCheckbox(defaultCheckbox);
    p.setHelptext(helptext);
    p.setPucparamdropdownID(dropDownID);
    // No default dropdown value is kept as 0: the callers hand it on as an int.
    p.setPucparamDefaultDDValueID(sortOf(defaultDDValueID));
    p.setDeleted(Boolean.TRUE.equals(deleted) ? 1 : 0);
    p.setEntityID(entityID);
    p.setEntityModel(entityModel);
    p.setRecordstringID(recordStringID);
    return p;
  }

  /** Removes a parameter for good, with its links to publication types, publications and documents. */
  @Override
  public Boolean deletePucParam(String sessionID, Integer id, String arg2, String arg3, String arg4, int arg5,
      int arg6, int arg7, int arg8, String arg9, String arg10, String arg11, int arg12, String arg13, int arg14,
      int arg15, String arg16, String arg17, String arg18, String arg19, int arg20) throws ServerException {
    checkSession(sessionID);
    remove(typeParams, true, x -> x.getParamID().getId().equals(id));
    remove(pubParams, true, x -> x.getParamID().getId().equals(id));
    remove(docParams, true, x -> x.getParamId().getId().equals(id));
    return remove(params, true, p -> p.getId().equals(id)) > 0;
  }

  @Override
  public Boolean updateParametersSort(String sessionID, Map<Integer, Integer> sortInfo) throws ServerException {
    checkSession(sessionID);
    for (Map.Entry<Integer, Integer> e : sortInfo.entrySet()) {
      param(e.getKey()).setSort(e.getValue());
    }
    return Boolean.TRUE;
  }

  /** The parameter's default value as a publication or document gets it: type 3 (checkbox) as "0"/"1". */
  private static String defaultValue(PucParam p) {
    return p.getType() != null && p.getType() == 3 ? String.valueOf(p.getDefaultCheckbox()) : p.getDefaultTextValue();
  }

  /** Gives every publication of these types the parameter (with its defaults) that it does not have yet. */
  @Override
  public Boolean updatePublicationParameter(String sessionID, String[] publicationTypeIDs, Integer paramID)
      throws ServerException {
    PucParam p = param(paramID);
    List<String> types = Arrays.asList(publicationTypeIDs);
    for (PucPublication pub : new ArrayList<PucPublication>(publications.values())) {
      if (types.contains(pub.getPublicationtypeId()) && pub.getDeleted() == 0
          && getPucPublicationParam(sessionID, 0, paramID, pub.getId(), "", "", 0, "", "", "", "", 0, "", "", "", "")
              .length == 0) {
        PucPublicationtypexparam[] x = getPucPublicationtypexparam(sessionID, 0, pub.getPublicationtypeId(), paramID,
            0, "", "", "", "");
        insertUpdatePucPublicationParam(sessionID, -1, paramID, pub.getId(), p.getName(), p.getGroupname(),
            x.length > 0 ? x[0].getSort() : 0, p.getIdentifier(), defaultValue(p), p.getDefaultTextValue2(),
            p.getDefaultTextValue3(), sortOf(p.getPucparamDefaultDDValueID()), p.getEntityID(), p.getEntityModel(),
            p.getRecordstringID());
      }
    }
    return Boolean.TRUE;
  }

  @Override
  public PucPublicationParam[] getPucPublicationParam(String sessionID, int id, Integer paramID,
      String publicationID, String name, String group, int arg6, String arg7, String arg8, String arg9,
      String arg10, int arg11, String arg12, String arg13, String arg14, String arg15) throws ServerException {
    checkSession(sessionID);
    List<PucPublicationParam> r = select(pubParams, x -> match(id, x.getId()) && match(paramID, x.getParamID().getId())
        && match(publicationID, x.getPucPublication().getId()) && match(name, x.getName())
        && match(group, x.getGroupname()));
    r.sort(Comparator.comparing(x -> x.getSort()));
    return r.toArray(new PucPublicationParam[0]);
  }

  @Override
  public void insertUpdatePucPublicationParam(String sessionID, Integer id, Integer paramID, String publicationID,
      String name, String group, Integer sort, String identifier, Object value, Object value2, Object value3,
      int dropDownValueID, String entityID, String entityModel, String recordStringID) throws ServerException {
    checkSession(sessionID);
    PucPublicationParam x = any(id) ? new PucPublicationParam()
        : need(first(pubParams, p -> p.getId().equals(id)), "parameter of publication", id);
    x.setParamID(param(paramID));
    x.setPucPublication(publication(publicationID));
    if (x.getId() == null) {
      x.setId(nextId());
      pubParams.add(x);
    }
    x.setName(name);
    x.setGroupname(group);
    x.setSort(sortOf(sort));
    x.setIdentifier(identifier);
    x.setValue(str(value));
    x.setValue2(str(value2));
    x.setValue3(str(value3));
    x.setParamDropDownValueID(dropDownValueID);
    x.setEntityID(entityID);
    x.setEntityModel(entityModel);
    x.setRecordstringID(recordStringID);
  }

  @Override
  public PucDocumentParam[] getPucDocumentParam(String sessionID, int id, Integer paramID, String documentID,
      String name, String group, int arg6, String arg7, String arg8, String arg9, String arg10, int arg11,
      String arg12, String arg13, String arg14, String arg15) throws ServerException {
    checkSession(sessionID);
    List<PucDocumentParam> r = select(docParams, x -> match(id, x.getId()) && match(paramID, x.getParamId().getId())
        && match(documentID, x.getDocumentId().getId()) && match(name, x.getName()) && match(group, x.getGroupname()));
    r.sort(Comparator.comparing(x -> x.getSort()));
    return r.toArray(new PucDocumentParam[0]);
  }

  @Override
  public void insertUpdatePucDocumentParam(String sessionID, Integer id, Integer paramID, String documentID,
      String name, String group, Integer sort, String identifier, Object value, Object value2, Object value3,
      int dropDownValueID, String entityID, String entityModel, String recordStringID) throws ServerException {
    checkSession(sessionID);
    PucDocumentParam x = any(id) ? new PucDocumentParam()
        : need(first(docParams, p -> p.getId().equals(id)), "parameter of document", id);
    x.setParamId(param(paramID));
    x.setDocumentId(document(documentID));
    if (x.getId() == null) {
      x.setId(nextId());
      docParams.add(x);
    }
    x.setName(name);
    x.setGroupname(group);
    x.setSort(sortOf(sort));
    x.setIdentifier(identifier);
    x.setValue(str(value));
    x.setValue2(str(value2));
    x.setValue3(str(value3));
    x.setParamDropDownValueID(dropDownValueID);
    x.setEntityID(entityID);
    x.setEntityModel(entityModel);
    x.setRecordstringID(recordStringID);
  }

  @Override
  public PucDocumentParam[] getPucDocumentParamByDocumentID(String sessionID, String documentID)
      throws ServerException {
    return getPucDocumentParam(sessionID, 0, 0, need(documentID, "document", documentID), "", "", 0, "", "", "", "", 0,
        "", "", "", "");
  }

  @Override
  public List<PucDocumentParam> getPucDocumentParamById(String sessionID, String documentID) throws ServerException {
    return Arrays.asList(getPucDocumentParamByDocumentID(sessionID, documentID));
  }

  @Override
  public String[] getPucParamPubGroups(String sessionID, String publicationID) throws ServerException {
    Set<String> r = new LinkedHashSet<String>();
    for (PucPublicationParam x : getPucPublicationParam(sessionID, 0, 0, need(publicationID, "publication",
        publicationID), "", "", 0, "", "", "", "", 0, "", "", "", "")) {
      r.add(x.getGroupname());
    }
    return r.toArray(new String[0]);
  }

  @Override
  public String[] getPucParamDocGroups(String sessionID, String documentID) throws ServerException {
    Set<String> r = new LinkedHashSet<String>();
    for (PucDocumentParam x : getPucDocumentParamByDocumentID(sessionID, documentID)) {
      r.add(x.getGroupname());
    }
    return r.toArray(new String[0]);
  }

  /** Gives each document the parameters of its publication that it does not have yet, with their values. */
  @Override
  public void updateParamForDocument(String sessionID, List<String> documentIDs) throws ServerException {
    for (String documentID : documentIDs) {
      PucPublication pub = document(documentID).getPublicationId();
      for (PucPublicationParam x : getPucPublicationParam(sessionID, 0, 0, pub == null ? "?" : pub.getId(), "", "", 0,
          "", "", "", "", 0, "", "", "", "")) {
        if (getPucDocumentParam(sessionID, 0, x.getParamID().getId(), documentID, "", "", 0, "", "", "", "", 0, "", "",
            "", "").length == 0) {
          insertUpdatePucDocumentParam(sessionID, -1, x.getParamID().getId(), documentID, x.getName(), x.getGroupname(),
              x.getSort(), x.getIdentifier(), x.getValue(), x.getValue2(), x.getValue3(),
              sortOf(x.getParamDropDownValueID()), x.getEntityID(), x.getEntityModel(), x.getRecordstringID());
        }
      }
    }
  }

  /** Sets the chosen values of a parameter in documents; documents without that parameter are reported back. */
  @Override
  public List<ChangeStatus> setParamValueOfDocuments(String sessionID, List<String> documentIDs, String paramID,
      Object value, Object value2, Object value3, boolean changeValue, boolean changeValue2, boolean changeValue3,
      String entityID, String recordStringID, String entityModel) {
    checkQuietly(sessionID);
    List<ChangeStatus> r = new ArrayList<ChangeStatus>();
    for (String documentID : documentIDs) {
      List<PucDocumentParam> rows = select(docParams, x -> x.getDocumentId().getId().equals(documentID)
          && String.valueOf(x.getParamId().getId()).equals(paramID));
      for (PucDocumentParam x : rows) {
        x.setValue(changeValue ? str(value) : x.getValue());
        x.setValue2(changeValue2 ? str(value2) : x.getValue2());
        x.setValue3(changeValue3 ? str(value3) : x.getValue3());
        x.setEntityID(entityID);
        x.setRecordstringID(recordStringID);
        x.setEntityModel(entityModel);
      }
      if (rows.isEmpty()) {
        ChangeStatus s = new ChangeStatus();
        s.setDocument(documents.get(documentID));
        s.setDescription("The document has no parameter [" + paramID + "]");
        r.add(s);
      }
    }
    return r;
  }

  // ---------------------------------------------------------------- dropdowns

  @Override
  public PucParamDropdown[] getPucParamDropDown(String sessionID, int id, String name, String arg3, String arg4,
      String arg5, String arg6, String arg7) throws ServerException {
    checkSession(sessionID);
    return select(dropDowns, d -> match(id, d.getId()) && match(name, d.getName())).toArray(new PucParamDropdown[0]);
  }

  @Override
  public PucParamDropdown insertUpdatePucParamDropDown(String sessionID, Integer id, String name, String helptext)
      throws ServerException {
    checkSession(sessionID);
    if (name == null || name.trim().isEmpty()) {
      throw new ServerException("A dropdown needs a name");
    }
    PucParamDropdown d = any(id) ? new PucParamDropdown() : dropDown(id);
    if (d.getId() == null) {
      d.setId(nextId());
      dropDowns.add(d);
    }
    audit(d, sessionID, d.getCreatedby() == null);
    d.setName(name);
    d.setHelptext(helptext);
    return d;
  }

  private PucParamDropdown dropDown(Integer id) throws ServerException {
    return need(first(dropDowns, d -> d.getId().equals(id)), "dropdown", id);
  }

  /** Removes a dropdown with its values and their language values. */
  @Override
  public void deletePucParamDropDown(String sessionID, Integer id, String arg2, String arg3) throws ServerException {
    checkSession(sessionID);
    for (PucParamDropdownValue v : select(dropDownValues, v -> v.getPucParamDropdown().getId().equals(id))) {
      deletePucParamDropDownValue(sessionID, v.getId(), "", "", "", 0, 0);
    }
    remove(dropDowns, true, d -> d.getId().equals(id));
  }

  @Override
  public PucParamDropdownValue[] getPucParamDropDownValue(String sessionID, int id, String arg2, String arg3,
      String arg4, Integer dropDownID, int sort, String arg7, String arg8, String arg9, String arg10)
      throws ServerException {
    checkSession(sessionID);
    List<PucParamDropdownValue> r = select(dropDownValues, v -> match(id, v.getId())
        && match(dropDownID, v.getPucParamDropdown().getId()) && match(sort, v.getSort()));
    r.sort(Comparator.comparing(v -> sortOf(v.getSort())));
    return r.toArray(new PucParamDropdownValue[0]);
  }

  @Override
  public PucParamDropdownValue insertUpdatePucParamDropDownValue(String sessionID, Integer id, String value,
      String value2, String value3, Integer dropDownID, int sort) throws ServerException {
    checkSession(sessionID);
    PucParamDropdownValue v = any(id) ? new PucParamDropdownValue()
        : need(first(dropDownValues, x -> x.getId().equals(id)), "dropdown value", id);
    v.setPucParamDropdown(dropDown(dropDownID));
    if (v.getId() == null) {
      v.setId(nextId());
      dropDownValues.add(v);
    }
    audit(v, sessionID, v.getCreatedby() == null);
    v.setIValue(value);
    v.setIValue2(value2);
    v.setIValue3(value3);
    v.setSort(sort);
    return v;
  }

  @Override
  public void deletePucParamDropDownValue(String sessionID, Integer id, String arg2, String arg3, String arg4,
      int dropDownID, int sort) throws ServerException {
    checkSession(sessionID);
    remove(ddLanguageValues, !any(id), l -> l.getPucParamDropdownValue().getId().equals(id));
    remove(dropDownValues, !any(id) || !any(dropDownID), v -> match(id, v.getId())
        && match(dropDownID, v.getPucParamDropdown().getId()) && match(sort, v.getSort()));
  }

  @Override
  public PucParamDdLanguageValue[] getPucParamDdLanguageValue(String sessionID, int id, String arg2, String arg3,
      String arg4, Integer dropDownValueID, String languageID, String countryID, String arg8, String arg9,
      String arg10, String arg11) throws ServerException {
    checkSession(sessionID);
    return select(ddLanguageValues, l -> match(id, l.getId()) && match(dropDownValueID,
        l.getPucParamDropdownValue().getId()) && match(languageID, l.getLanguageID())
        && match(countryID, l.getCountryID())).toArray(new PucParamDdLanguageValue[0]);
  }

  @Override
  public PucParamDdLanguageValue insertUpdatePucParamDdLanguageValue(String sessionID, Integer id, String value,
      String value2, String value3, Integer dropDownValueID, String languageID, String countryID)
      throws ServerException {
    checkSession(sessionID);
    PucParamDdLanguageValue l = any(id) ? new PucParamDdLanguageValue()
        : need(first(ddLanguageValues, x -> x.getId().equals(id)), "language value", id);
    l.setPucParamDropdownValue(need(first(dropDownValues, v -> v.getId().equals(dropDownValueID)), "dropdown value",
        dropDownValueID));
    if (l.getId() == null) {
      l.setId(nextId());
      ddLanguageValues.add(l);
    }
    audit(l, sessionID, l.getCreatedby() == null);
    l.setValue(value);
    l.setValue2(value2);
    l.setValue3(value3);
    l.setLanguageID(languageID);
    l.setCountryID(countryID);
    return l;
  }

  @Override
  public void deletePucParamDdLanguageValue(String sessionID, Integer id, String arg2, String arg3, String arg4,
      int dropDownValueID, String languageID, String countryID, String arg8, String arg9, String arg10,
      String arg11) throws ServerException {
    checkSession(sessionID);
    remove(ddLanguageValues, !any(id) || !any(dropDownValueID), l -> match(id, l.getId())
        && match(dropDownValueID, l.getPucParamDropdownValue().getId()) && match(languageID, l.getLanguageID())
        && match(countryID, l.getCountryID()));
  }

  // ---------------------------------------------------------------- find and replace, sets and their links

  @Override
  public PucFindandreplace[] getPucFindandreplace(String sessionID, int id, String arg2, String arg3, String arg4,
      String arg5, String arg6, String arg7) throws ServerException {
    checkSession(sessionID);
    return select(fnrs, f -> match(id, f.getId())).toArray(new PucFindandreplace[0]);
  }

  private PucFindandreplace fnr(Integer id) throws ServerException {
    return need(first(fnrs, f -> f.getId().equals(id)), "find and replace entry", id);
  }

  @Override
  public PucFindandreplace insertUpdatePucFindandreplace(String sessionID, Integer id, String findString,
      String replaceString, Boolean caseUnsensitive) throws ServerException {
    checkSession(sessionID);
    if (findString == null || findString.isEmpty()) {
      throw new ServerException("A find and replace entry needs a text to find");
    }
    PucFindandreplace f = any(id) ? new PucFindandreplace() : fnr(id);
    if (f.getId() == null) {
      f.setId(nextId());
      fnrs.add(f);
    }
    audit(f, sessionID, f.getCreatedby() == null);
    f.setFindstring(findString);
    f.setReplacestring(replaceString);
    f.setCaseSensitive(Boolean.TRUE.equals(caseUnsensitive) ? 0 : 1);
    return f;
  }

  /** Removes an entry with its language values and its places in sets. */
  @Override
  public Boolean deletePucFindandreplace(String sessionID, Integer id, String arg2, String arg3, String arg4,
      String arg5, String arg6, String arg7) throws ServerException {
    checkSession(sessionID);
    remove(fnrValues, true, v -> id.equals(fnrOfValue.get(v.getId())));
    remove(fnrXsets, true, x -> x.getFindAndReplaceID().getId().equals(id));
    return remove(fnrs, true, f -> f.getId().equals(id)) > 0;
  }

  @Override
  public PucFindandreplaceValues[] getPucFindandreplaceValues(String sessionID, int id, String findString,
      String replaceString, String languageID, String countryID, Integer findAndReplaceID, String arg7,
      String arg8, String arg9, String arg10) throws ServerException {
    checkSession(sessionID);
    return select(fnrValues, v -> match(id, v.getId()) && match(findAndReplaceID, fnrOfValue.get(v.getId()))
        && match(languageID, v.getLanguageID()) && match(countryID, v.getCountryID()))
        .toArray(new PucFindandreplaceValues[0]);
  }

  @Override
  public void insertUpdatePucFindandreplaceValues(String sessionID, Integer id, String findString,
      String replaceString, String languageID, String countryID, Integer findAndReplaceID) throws ServerException {
    checkSession(sessionID);
    fnr(findAndReplaceID);
    PucFindandreplaceValues v = any(id) ? new PucFindandreplaceValues()
        : need(first(fnrValues, x -> x.getId().equals(id)), "find and replace value", id);
    if (v.getId() == null) {
      v.setId(nextId());
      fnrValues.add(v);
    }
    fnrOfValue.put(v.getId(), findAndReplaceID);
    audit(v, sessionID, v.getCreatedby() == null);
    v.setFindstring(findString);
    v.setReplacestring(replaceString);
    v.setLanguageID(languageID);
    v.setCountryID(countryID);
  }

  @Override
  public Boolean deletePucFindandreplaceValues(String sessionID, Integer id, String arg2, String arg3,
      String languageID, String countryID, Integer findAndReplaceID, String arg7, String arg8, String arg9,
      String arg10) {
    checkQuietly(sessionID);
    return remove(fnrValues, !any(id) || !any(findAndReplaceID), v -> match(id, v.getId())
        && match(findAndReplaceID, fnrOfValue.get(v.getId()))) > 0;
  }

  @Override
  public PucFindandreplaceSet[] getPucFindandreplaceSet(String sessionID, Integer id, String name, int type,
      String arg4, String arg5, String arg6, String arg7) throws ServerException {
    checkSession(sessionID);
    return select(fnrSets, s -> match(id, s.getId()) && match(name, s.getName()) && match(type, s.getType()))
        .toArray(new PucFindandreplaceSet[0]);
  }

  private PucFindandreplaceSet fnrSet(Integer id) throws ServerException {
    return need(first(fnrSets, s -> s.getId().equals(id)), "find and replace set", id);
  }

  @Override
  public PucFindandreplaceSet insertUpdatePucFindandreplaceSet(String sessionID, Integer id, String name,
      Integer type) throws ServerException {
    checkSession(sessionID);
    if (name == null || name.trim().isEmpty()) {
      throw new ServerException("A find and replace set needs a name");
    }
    PucFindandreplaceSet s = any(id) ? new PucFindandreplaceSet() : fnrSet(id);
    if (s.getId() == null) {
      s.setId(nextId());
      fnrSets.add(s);
    }
    audit(s, sessionID, s.getCreatedby() == null);
    s.setName(name);
    s.setType(type);
    return s;
  }

  @Override
  public Boolean deletePucFindandreplaceSet(String sessionID, Integer id, String arg2, int arg3, String arg4,
      String arg5, String arg6, String arg7) throws ServerException {
    checkSession(sessionID);
    remove(fnrXsets, true, x -> x.getFindAndReplaceSetID().getId().equals(id));
    remove(fnrSetXpubs, true, x -> x.getFindAndReplaceSetID().getId().equals(id));
    return remove(fnrSets, true, s -> s.getId().equals(id)) > 0;
  }

  @Override
  public PucFindandreplacexset[] getPucFindandreplacexset(String sessionID, int id, int sort,
      Integer findAndReplaceID, Integer setID, String arg5, String arg6, String arg7, String arg8)
      throws ServerException {
    checkSession(sessionID);
    List<PucFindandreplacexset> r = select(fnrXsets, x -> match(id, x.getId()) && match(sort, x.getSort())
        && match(findAndReplaceID, x.getFindAndReplaceID().getId()) && match(setID, x.getFindAndReplaceSetID().getId()));
    r.sort(Comparator.comparing(x -> sortOf(x.getSort())));
    return r.toArray(new PucFindandreplacexset[0]);
  }

  @Override
  public void insertUpdatePucFindandreplacexset(String sessionID, int id, int sort, Integer findAndReplaceID,
      Integer setID) throws ServerException {
    checkSession(sessionID);
    PucFindandreplacexset x = any(id) ? new PucFindandreplacexset()
        : need(first(fnrXsets, t -> t.getId() == id), "entry of set", id);
    x.setFindAndReplaceID(fnr(findAndReplaceID));
    x.setFindAndReplaceSetID(fnrSet(setID));
    x.setSort(sort);
    if (x.getId() == null) {
      x.setId(nextId());
      fnrXsets.add(x);
    }
  }

  @Override
  public void deletePucFindandreplacexset(String sessionID, int id, int sort, Integer findAndReplaceID,
      Integer setID, String arg5, String arg6, String arg7, String arg8) throws ServerException {
    checkSession(sessionID);
    remove(fnrXsets, !any(id) || !any(findAndReplaceID) || !any(setID), x -> match(id, x.getId())
        && match(sort, x.getSort()) && match(findAndReplaceID, x.getFindAndReplaceID().getId())
        && match(setID, x.getFindAndReplaceSetID().getId()));
  }

  private static String idOf(PucPublication p) {
    return p == null ? "" : p.getId();
  }

  private static String idOf(PucDocument d) {
    return d == null ? "" : d.getId();
  }

  /** Sets linked to a publication (document "") or a document (publication ""). */
  @Override
  public PucFrSetxpublication[] getPucFrSetxpublication(String sessionID, int id, int sort, String publicationID,
      String documentID, int setID, String arg6, String arg7, String arg8, String arg9) throws ServerException {
    checkSession(sessionID);
    List<PucFrSetxpublication> r = select(fnrSetXpubs, x -> match(id, x.getId()) && match(sort, x.getSort())
        && match(publicationID, idOf(x.getPublicationID())) && match(documentID, idOf(x.getDocumentID()))
        && match(setID, x.getFindAndReplaceSetID().getId()));
    r.sort(Comparator.comparing(x -> sortOf(x.getSort())));
    return r.toArray(new PucFrSetxpublication[0]);
  }

  @Override
  public void insertUpdatePucFrSetxpublication(String sessionID, int id, int sort, String publicationID,
      String documentID, Integer setID) throws ServerException {
    checkSession(sessionID);
    if (any(publicationID) == any(documentID)) {
      throw new ServerException("A set is linked to either a publication or a document");
    }
    PucFrSetxpublication x = any(id) ? new PucFrSetxpublication()
        : need(first(fnrSetXpubs, t -> t.getId() == id), "set of publication", id);
    x.setPublicationID(any(publicationID) ? null : publication(publicationID));
    x.setDocumentID(any(documentID) ? null : document(documentID));
    x.setFindAndReplaceSetID(fnrSet(setID));
    x.setSort(sort);
    if (x.getId() == null) {
      x.setId(nextId());
      fnrSetXpubs.add(x);
    }
    audit(x, sessionID, x.getCreatedby() == null);
  }

  @Override
  public void deletePucFrSetxpublication(String sessionID, int id, int sort, String publicationID, String documentID,
      Integer setID, String arg6, String arg7, String arg8, String arg9) throws ServerException {
    checkSession(sessionID);
    remove(fnrSetXpubs, !any(id) || !any(publicationID) || !any(documentID) || !any(setID), x -> match(id, x.getId())
        && match(publicationID, idOf(x.getPublicationID())) && match(documentID, idOf(x.getDocumentID()))
        && match(setID, x.getFindAndReplaceSetID().getId()));
  }

  // ---------------------------------------------------------------- error messages

  /** The value of an error log column, as the log screens name it in their filters. */
  private static String column(ErrorMessage m, String column) {
    switch (column) {
      case "levelName":
        return m.getLevelName();
      case "createdOn":
        return m.getCreatedOn();
      case "name":
        return m.getName();
      case "publicationName":
        return m.getPublicationId() == null ? "" : m.getPublicationId().getLabel();
      case "documentName":
        return m.getDocumentId() == null ? "" : m.getDocumentId().getLabel();
      case "systemName":
        return m.getSystemName();
      case "systemUser":
        return m.getSystemUser();
      default:
        return null;
    }
  }

  /** Error messages of a publication and/or document, narrowed by the conditions of a stored filter. */
  @Override
  public ErrorMessage[] getErrorMessages(String sessionID, Object arg1, String arg2, String arg3, String arg4,
      String publicationID, String documentID, String arg7, String arg8, String filterID) throws ServerException {
    checkSession(sessionID);
    List<ErrorMessage> r = select(errorMessages, m -> match(publicationID, idOf(m.getPublicationId()))
        && match(documentID, idOf(m.getDocumentId())));
    if (!any(filterID)) {
      for (FiltersPosResult pos : getFilterPos(sessionID, filterID)) {
        String value = pos.getValue() == null ? "" : pos.getValue().replace("%", "").toLowerCase();
        r.removeIf(m -> {
          String v = String.valueOf(column(m, pos.getColumnName())).toLowerCase();
          return "createdOn".equals(pos.getColumnName()) ? !createdWithin(v, value)
              : "like".equalsIgnoreCase(pos.getOperator()) ? !v.contains(value) : !v.equals(value);
        });
      }
    }
    return r.toArray(new ErrorMessage[0]);
  }

  @Override
  public void deleteErrorMessages(String sessionID, int id, String arg2, String arg3, String arg4, String arg5,
      String arg6, String arg7, String arg8) throws ServerException {
    checkSession(sessionID);
    if (remove(errorMessages, true, m -> m.getId() == id) == 0) {
      throw new ServerException("Unknown error message [" + id + "]");
    }
  }

  // ---------------------------------------------------------------- downloads

  /** A download is done by the server's download plugin: the stand-in records it as a server job. */
  @Override
  public void execDownload(String sessionID, Map<String, Object> params, List<String> documentIDs, String jndiName,
      String methodName, List<String> selectionPaths, List<String> documentPaths, String fileName) {
    checkQuietly(sessionID);
    ServerJobResult job = recordServerJob(sessionID, DOWNLOAD_JOB, null, null, fileName);
    job.setJndiName(jndiName);
    job.setScriptName(methodName);
    job.setSelectionList(new ArrayList<String>(selectionPaths));
    job.setDocumentsList(new ArrayList<String>(documentPaths));
  }

  @Override
  public ServerJobResult[] getOwnServerDownloadJobs(String sessionID, String userName) throws ServerException {
    checkSession(sessionID);
    return select(serverJobs, j -> DOWNLOAD_JOB.equals(j.getType()) && userName != null
        && userName.equals(j.getLoginName())).toArray(new ServerJobResult[0]);
  }

  // ---------------------------------------------------------------- import profiles of publications

  @Override
  public PucPublicationximpProfile[] getPucPublicationXImpset(String sessionID, int id, String publicationID,
      String profileID, String arg4, String arg5, String arg6, String arg7) throws ServerException {
    checkSession(sessionID);
    List<PucPublicationximpProfile> r = new ArrayList<PucPublicationximpProfile>();
    for (String[] x : select(pubProfiles, x -> match(id, x[0]) && match(publicationID, x[1]) && match(profileID, x[2]))) {
      PucPublicationximpProfile e = new PucPublicationximpProfile();
      e.setProfileID(x[2]);
      r.add(e);
    }
    return r.toArray(new PucPublicationximpProfile[0]);
  }

  @Override
  public void insertUpdatePucPublicationXImpset(String sessionID, int id, String publicationID, String profileID)
      throws ServerException {
    checkSession(sessionID);
    publication(publicationID);
    need(any(profileID) || getProfile(sessionID, profileID, "", "", "0").length == 0 ? null : profileID,
        "import profile", profileID);
    remove(pubProfiles, true, x -> x[1].equals(publicationID) && x[2].equals(profileID));
    pubProfiles.add(new String[] {newId(), publicationID, profileID});
  }

  @Override
  public void deletePucPublicationXImpset(String sessionID, int id, String publicationID, String profileID,
      String arg4, String arg5, String arg6, String arg7) throws ServerException {
    checkSession(sessionID);
    remove(pubProfiles, !any(id) || !any(publicationID) || !any(profileID),
        x -> match(id, x[0]) && match(publicationID, x[1]) && match(profileID, x[2]));
  }

  // ---------------------------------------------------------------- business rules

  @Override
  public List<AMFBusinessRule> getBusinessRules(String sessionID) throws ServerException {
    checkSession(sessionID);
    return new ArrayList<AMFBusinessRule>(businessRules);
  }

  /**
   * Checks the rules on the document's spreads (spreadIndex -1: all) from what each rule carries: an
   * inactive rule gives WARNING, a rule that needs spreads on a document without spreads gives ERROR,
   * any other OK. The results are kept per document and rule for getBusinessRulesResults.
   */
  @Override
  public AMFBusinessRulesResults execBusinessRules(String sessionID, String documentID, int spreadIndex,
      AMFBusinessRule[] rules, String scope, Boolean stopOn1stError) throws ServerException {
    checkSession(sessionID);
    document(documentID);
    int spreadCount = getPucSpreads(sessionID, "", documentID).length;
    if (spreadIndex >= spreadCount && spreadCount > 0) {
      throw new ServerException("Document [" + documentID + "] has no spread " + spreadIndex);
    }
    Map<Integer, List<BusinessRuleResult>> kept = ruleResults.computeIfAbsent(documentID,
        k -> new LinkedHashMap<Integer, List<BusinessRuleResult>>());
    List<BusinessRuleResult> all = new ArrayList<BusinessRuleResult>();
    for (AMFBusinessRule rule : rules) {
      List<BusinessRuleResult> results = new ArrayList<BusinessRuleResult>();
      int from = spreadIndex < 0 ? 0 : spreadIndex;
      int to = spreadIndex < 0 ? Math.max(spreadCount, 1) : spreadIndex + 1;
      for (int spread = from; spread < to; spread++) {
        BusinessRuleResult r = new BusinessRuleResult();
        BusinessRuleResult.Rule named = new BusinessRuleResult.Rule();
        named.setName(rule.getName());
        r.setRule(named);
        r.setSpreadID(spread);
        boolean inactive = !Boolean.TRUE.equals(rule.isActive());
        boolean missing = Boolean.TRUE.equals(rule.isNeedsSpreads()) && spreadCount == 0;
        r.setStatus(inactive ? "WARNING" : missing ? "ERROR" : "OK");
        r.setDescription(inactive ? "The rule is not active" : missing ? "The document has no spreads"
            : rule.getDescription());
        results.add(r);
      }
      kept.put(rule.getId(), results);
      all.addAll(results);
      if (Boolean.TRUE.equals(stopOn1stError) && "ERROR".equals(results.get(0).getStatus())) {
        break;
      }
    }
    AMFBusinessRulesResults r = new AMFBusinessRulesResults();
    r.setBusinessRulesResults(all);
    return r;
  }

  @Override
  public AMFBusinessRulesResults getBusinessRulesResults(String sessionID, List<Integer> ruleIDs, String documentID)
      throws ServerException {
    return getBusinessRulesResultsForSpread(sessionID, ruleIDs, documentID, -1);
  }

  @Override
  public AMFBusinessRulesResults getBusinessRulesResultsForSpread(String sessionID, List<Integer> ruleIDs,
      String documentID, int spreadIndex) throws ServerException {
    checkSession(sessionID);
    List<BusinessRuleResult> all = new ArrayList<BusinessRuleResult>();
    Map<Integer, List<BusinessRuleResult>> kept = ruleResults.get(documentID);
    for (Integer ruleID : ruleIDs) {
      if (kept != null && kept.containsKey(ruleID)) {
        all.addAll(select(kept.get(ruleID), r -> spreadIndex == -1 || r.getSpreadID() == spreadIndex));
      }
    }
    AMFBusinessRulesResults r = new AMFBusinessRulesResults();
    r.setBusinessRulesResults(all);
    return r;
  }
}
