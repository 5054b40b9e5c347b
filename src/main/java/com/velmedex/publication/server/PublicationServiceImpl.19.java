package com.velmedex.publication.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.PucFindAndReplaceModel;
import com.velmedex.publication.client.model.PucFindAndReplaceSetModel;
import com.velmedex.publication.client.model.PucFindAndReplaceValueModel;
import com.velmedex.publication.client.model.PucFindAndReplaceXsetModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucFindandreplace;
import com.velmedex.server.entities.cometStandard.PucFindandreplaceSet;
import com.velmedex.server.entities.cometStandard.PucFindandreplaceValues;
import com.velmedex.server.entities.cometStandard.PucFindandreplacexset;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.CASUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server side of PublicationService for find-and-replace entries, sets, and the links between
 * them. Every method converts a facade ServerException into a GWTException.
 */
public class PublicationServiceImpl extends RemoteServiceServlet
      implements PublicationService {
   /**
    * The Constant LOGGER.
    */
   private static final Logger LOGGER = LoggerFactory
         .getLogger(PublicationServiceImpl.class);

   /** The reference to publication local service. */
   @EJB
   private PublishingPlannerFacadeLocal pubPlannerFacade;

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

}
