package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.ProfileModel;
import com.velmedex.publication.client.model.PucFrSetXPublicationModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucFindandreplaceSet;
import com.velmedex.server.entities.cometStandard.PucFindandreplacexset;
import com.velmedex.server.entities.cometStandard.PucFrSetxpublication;
import com.velmedex.server.entities.cometStandard.PucPublicationximpProfile;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.stagingarea.result.ImpProfileResult;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.CASUtils;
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
 * GWT RPC servlet for publication settings: find-and-replace set crosses, their sort order, and
 * import profiles crossed with publications. All storage goes through the injected facade. Every
 * method logs a ServerException and rethrows it as a GWTException, so a Boolean result is always
 * TRUE, and failure shows up only as that exception.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {

  /** Logger ******************************************************************************************************** */
  private static final Logger     LOGGER           = LoggerFactory.getLogger(PublicationServiceImpl.class);

  /** Publication Planner Facade Local ********************************************************************************* */
  @EJB
  private PublishingPlannerFacadeLocal pubPlannerFacade;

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
          for (int index = 0; index < crossData.length; index++) {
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
}
