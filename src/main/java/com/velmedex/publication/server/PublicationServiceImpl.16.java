package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.CometCoutryModel;
import com.velmedex.publication.client.model.CometLanguageModel;
import com.velmedex.publication.client.model.ParamForDocModel;
import com.velmedex.publication.client.model.ParamForPubModel;
import com.velmedex.publication.client.model.PucDocumentParamModel;
import com.velmedex.publication.client.model.PucParamDdLanguageValueModel;
import com.velmedex.publication.client.model.PucPublicationParamModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucDocumentParam;
import com.velmedex.server.entities.cometStandard.PucParam;
import com.velmedex.server.entities.cometStandard.PucParamDdLanguageValue;
import com.velmedex.server.entities.cometStandard.PucPublicationParam;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.CASUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Remote service servlet that serves publication and document parameter requests.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {
    private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);

    /**
     * Injected by the container. The servlet instance serves all requests, so this field must hold
     * no per-request state.
     */
    @EJB
    private PublishingPlannerFacadeLocal pubPlannerFacade;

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
}
