package com.velmedex.publication.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.ParamModel;
import com.velmedex.publication.client.model.ParamXPubTypeModel;
import com.velmedex.publication.client.model.PublicationTypeXParamModel;
import com.velmedex.publication.client.model.PucParamDdLanguageValueModel;
import com.velmedex.publication.client.model.PucParamDropdownModel;
import com.velmedex.publication.client.model.PucParamDropdownValueModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucParam;
import com.velmedex.server.entities.cometStandard.PucParamDdLanguageValue;
import com.velmedex.server.entities.cometStandard.PucParamDropdown;
import com.velmedex.server.entities.cometStandard.PucParamDropdownValue;
import com.velmedex.server.entities.cometStandard.PucPublicationParam;
import com.velmedex.server.entities.cometStandard.PucPublicationtype;
import com.velmedex.server.entities.cometStandard.PucPublicationtypexparam;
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
 * GWT RPC servlet for publication types, parameters, and dropdowns with their values and language
 * values. Each call passes the session id to the injected facade. It then copies the returned
 * entities into client models, formatting dates through CASUtils.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(PublicationServiceImpl.class);

	/**
	 * The container injects this facade. Every method depends on it.
	 */
	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;

	@Override
	public List<PublicationTypeXParamModel> getPucPublicationTypesXParam(
			String sessionID, String id, String keynameOfEntity,
			String publicationID, Integer paramID) throws GWTException {
		List<PublicationTypeXParamModel> listPubType = new ArrayList<PublicationTypeXParamModel>();
		PublicationTypeXParamModel m = null;
		PucPublicationtype[] PublicationTypeList = null;
		PucPublicationtypexparam[] crossTab;
		try {
			Map<String, Integer> crossHash = new HashMap<String, Integer>();
			// A null or 0 paramID skips the lookup. Every type is then returned with cross false
			// and XId 0.
			if (paramID != null && paramID != 0) {
				crossTab = pubPlannerFacade.getPucPublicationtypexparam(
						sessionID, 0, "", paramID, 0, "", "", "", "");
				PucPublicationtypexparam sinCross;
				if (crossTab != null && crossTab.length > 0) {
					for (int index = 0; index < crossTab.length; index++) {
						sinCross = crossTab[index];
						if (sinCross != null) {
							// The map is keyed by publication type id and holds the cross id. If
							// one type has several rows for the param, the last row wins.
							crossHash.put(sinCross.getPucPublicationtype()
									.getId(), sinCross.getId());
						}
					}
				}
			}
			PublicationTypeList = pubPlannerFacade.getPucPublicationTypes(
					sessionID, id, keynameOfEntity, publicationID);

			m = new PublicationTypeXParamModel();
			if (PublicationTypeList != null) {

				for (PucPublicationtype item : PublicationTypeList) {
					m = new PublicationTypeXParamModel();
					m.setId(item.getId());
					m.setLabel(item.getLabel());
					m.setKeyname(item.getKeynameOfEntity());
					m.setCreatedBy(item.getCreatedby());
					m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(
							item.getCreatedon(), false));
					m.setUpdatedBy(item.getUpdatedby());
					m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(
							item.getUpdatedon(), false));
					// This replaces the raw label set above with its translation.
					m.setLabel(pubPlannerFacade.getTranslation(sessionID,
							m.getLabel()));
					// The cross flag and XId tell the client which types are already linked.
					// insertUpdateParam uses them to decide between insert and delete.
					if (crossHash.containsKey(item.getId())) {
						m.setXId(crossHash.get(item.getId()));
						m.setCross(true);
					} else {
						m.setXId(0);
						m.setCross(false);
					}

					listPubType.add(m);
				}
			} else {
				System.err.println("getPucMasterDocuments docList==null ");
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return listPubType;
	}

	@Override
	public ParamModel insertUpdateParam(String sessionID, ParamModel toSave,
			List<PublicationTypeXParamModel> crossList, boolean createPubRelation)
			throws GWTException {
		LOGGER.trace("insertUpdateParam()");
		ParamModel m = null;
		try {

			// A null toSave returns null. Nothing is saved and crossList is ignored.
			if (toSave != null) {
				PucParam param = pubPlannerFacade.insertUpdatePucParam(
						sessionID, toSave.getID(), toSave.getName(),
						toSave.getGroupName(), toSave.getIdentifier(),
						toSave.getType(), toSave.getHeight(),
						toSave.getWidth(), toSave.getMountofTextfields(),
						toSave.getDEFAULTTextValue(),
						toSave.getDEFAULTTextValue2(),
						toSave.getDEFAULTTextValue3(),
						toSave.getDEFAULTcheckbox(), toSave.getHelptext(),
						toSave.getPucparamdropdownID(),
						toSave.getPucparamDEFAULTddValueID(), false,toSave.getEntityID(),
						toSave.getEntityModel(),toSave.getRecordStringID());

				m = new ParamModel();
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
				m.setPucparamDEFAULTddValueID(param
						.getPucparamDefaultDDValueID());
				m.setPucparamdropdownID(param.getPucparamdropdownID());

				m.setCreatedby(param.getCreatedby());
				m.setCreatedon(CASUtils.getFormattedYMDHMSDate(
						param.getCreatedon(), false));
				m.setUpdatedby(param.getUpdatedby());
				m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(
						param.getUpdatedon(), false));

				m.setEntityID(param.getEntityID());
				// Null entity model and record string id are sent to the client as empty strings.
				m.setEntityModel(null!=param.getEntityModel()?param.getEntityModel():"");
				m.setRecordStringID(null!=param.getRecordstringID()?param.getRecordstringID():"");

				if (crossList != null && !crossList.isEmpty()) {
					for (PublicationTypeXParamModel x : crossList) {
						if (x != null) {
							if (x.getCross()) {
								Integer sort = 0;
								PucPublicationtypexparam[] oldCrossList = pubPlannerFacade
										.getPucPublicationtypexparam(sessionID,
												0, x.getId(), 0, 0, "", "", "",
												"");
								if (oldCrossList != null
										&& oldCrossList.length > 0) {
									// A new link, marked by XId -1 or 0, is placed 10 after the
									// last link the facade returns for that publication type. If
									// the type has no links yet, the sort stays 0.
									if (x.getXId() == -1 || x.getXId() == 0) {
										PucPublicationtypexparam lastOldCross = oldCrossList[oldCrossList.length - 1];
										if (lastOldCross != null) {
											sort = lastOldCross.getSort() + 10;
										}
									}
								}
								// Checked entries that already have an XId are left unchanged.
								// Only entries without a link are saved.
								if (x.getXId() == -1 || x.getXId() == 0) {
									pubPlannerFacade
											.insertUpdatePucPublicationtypexparam(
													sessionID, x.getXId(),
													x.getId(), param.getId(),
													sort);
								}
							} else {
								// Unchecked entries are deleted only when they carry a real XId.
								// An XId that is null, -1 or 0 means there is nothing to delete.
								if (x.getXId() != null && x.getXId() != -1
										&& x.getXId() != 0) {
									pubPlannerFacade
											.deletePucPublicationtypexparam(
													sessionID, x.getXId(), "",
													0, 0, "", "", "", "");
								}
							}
						}
					}
				}

			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return m;
	}

	/**
	 * Returns true only when no publication parameter row refers to paramID. Any row found gives
	 * false.
	 */
	@Override
	public Boolean paramXPubCheck(String sessionID, Integer paramID)
			throws GWTException {
		LOGGER.trace("paramXPubCheck()");
		Boolean m = true;
		try {
			PucPublicationParam[] crosses = pubPlannerFacade
					.getPucPublicationParam(sessionID, 0, paramID, "", "", "",
							0, "", "", "", "", 0, "", "", "", "");
			if (crosses != null && crosses.length > 0) {
				m = false;
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			m = false;
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return m;
	}

	@Override
	public List<ParamXPubTypeModel> getParamsForPubType(String sessionID,
			String publicationTypeID, Map<String, String> translationHash)
			throws GWTException {
		LOGGER.trace("getParamsForPubType()");
		List<ParamXPubTypeModel> result = new ArrayList<ParamXPubTypeModel>();
		try {

			PucPublicationtypexparam[] crossList = pubPlannerFacade
					.getPucPublicationtypexparam(sessionID, 0,
							publicationTypeID, 0, 0, "", "", "", "");
			if (crossList != null && crossList.length > 0) {
				PucPublicationtypexparam sinCross;
				for (int index = 0; index < crossList.length; index++) {
					sinCross = crossList[index];
					if (sinCross != null) {
						ParamXPubTypeModel m = new ParamXPubTypeModel();

						m.setId(sinCross.getId());
						m.setCreatedby(sinCross.getCreatedby());
						m.setCreatedon(CASUtils.getFormattedYMDHMSDate(
								sinCross.getCreatedon(), false));
						m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(
								sinCross.getUpdatedon(), false));
						m.setUpdatedby(sinCross.getUpdatedby());
						m.setPublicationtypeID(sinCross.getPucPublicationtype()
								.getId());
						m.setSort(sinCross.getSort());
						// Only the first parameter returned is used. A link whose parameter lookup
						// returns nothing is left out of the result.
						PucParam[] params = pubPlannerFacade.getPucParam(
								sessionID, sinCross.getParamID().getId(), "",
								"", "", 0, 0, 0, 0, "", "", "", 0, "", 0, 0,
								"", "", "", "", 0);
						if (params != null && params.length > 0) {
							PucParam param = params[0];
							if (param != null) {

								m.setParamCreatedby(param.getCreatedby());
								m.setParamCreatedon(CASUtils
										.getFormattedYMDHMSDate(
												param.getCreatedon(), false));
								m.setParamDEFAULTcheckbox(param
										.getDefaultCheckbox());
								m.setParamDEFAULTTextValue(param
										.getDefaultTextValue());
								m.setParamDEFAULTTextValue2(param
										.getDefaultTextValue2());
								m.setParamDEFAULTTextValue3(param
										.getDefaultTextValue3());
								m.setParamGroupName(param.getGroupname());
								m.setParamHeight(param.getHeight());
								m.setParamHelptext(param.getHelptext());
								m.setParamID(param.getId());
								m.setParamIdentifier(param.getIdentifier());
								m.setParamName(param.getName());
								m.setParamPucparamDEFAULTddValueID(param
										.getPucparamDefaultDDValueID());
								m.setParamPucparamdropdownID(param
										.getPucparamdropdownID());
								m.setParamType(param.getType());
								// The translation map is keyed by the type as text. For example,
								// type 3 looks up "3". If there is no entry, the text itself is
								// shown.
								m.setParamTypeName(translationHash
										.containsKey((param.getType())+ "") ? translationHash
										.get((param.getType()) + "")
										: (param.getType()) + "");
								m.setParamUpdatedby(param.getUpdatedby());
								m.setParamUpdatedon(CASUtils
										.getFormattedYMDHMSDate(
												param.getUpdatedon(), false));
								m.setParamWidth(param.getWidth());
								result.add(m);
							}
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return result;
	}

	@Override
	public Boolean insertUpdatePucParamXPucPublication(String sessionID,
			String publicationTypeID, List<ParamModel> toSave)
			throws GWTException {
		LOGGER.trace("insertUpdatePucParamXPucPublication()");
		Boolean m = true;
		try {
			if (toSave != null && !toSave.isEmpty()) {
				Integer sort = 0;
				for (ParamModel x : toSave) {
					if (x != null) {
						// The sort of 0 means the existing links have not been read yet. The first
						// non-null model reads them and continues after the last one returned.
						// Example: if the last existing sort is 40, the new links get 50, 60 and
						// 70. If no links exist, the first model is saved with 0 and the next
						// model reads again.
						if (sort == 0) {
							PucPublicationtypexparam[] oldCrossList = pubPlannerFacade
									.getPucPublicationtypexparam(sessionID, 0,
											publicationTypeID, 0, 0, "", "",
											"", "");
							if (oldCrossList != null && oldCrossList.length > 0) {
								PucPublicationtypexparam lastOldCross = oldCrossList[oldCrossList.length - 1];
								if (lastOldCross != null) {
									sort = lastOldCross.getSort() + 10;
								}
							}
						} else {
							// Null models are skipped before this step, so they do not use up a
							// sort step here, unlike in the dropdown value method.
							sort += 10;
						}
						// The cross id is always passed as 0, whatever ID the model carries.
						pubPlannerFacade
								.insertUpdatePucPublicationtypexparam(
										sessionID, 0, publicationTypeID,
										x.getID(), sort);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return m;
	}

	@Override
	public Boolean deletePucParamXPucPublication(String sessionID,
			List<Integer> paramIDs) throws GWTException {
		LOGGER.trace("deletePucParamXPucPublication()");
		Boolean m = true;
		try {
			if (paramIDs != null && !paramIDs.isEmpty()) {
				for (Integer x : paramIDs) {
					// Each ID goes into the same argument position as the cross id used in
					// insertUpdateParam. Entries are not null-checked here.
					pubPlannerFacade.deletePucPublicationtypexparam(sessionID,
							x, "", 0, 0, "", "", "", "");
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return m;
	}

	@Override
	public PucParamDropdownModel insertUpdatePucParamDropdownModel(
			String sessionID, PucParamDropdownModel model) throws GWTException {
		LOGGER.trace("insertUpdatePucParamDropdownModel()");
		PucParamDropdownModel m = null;
		try {
			if (model != null) {
				PucParamDropdown dropDown = pubPlannerFacade
						.insertUpdatePucParamDropDown(sessionID,
								model.getId(), model.getName(),
								model.getHelptext());
				// A null result from the facade leaves the return value null.
				if (dropDown != null) {
					m = new PucParamDropdownModel();
					m.setId(dropDown.getId());
					m.setName(dropDown.getName());
					m.setHelptext(dropDown.getHelptext());
					m.setCreatedby(dropDown.getCreatedby());
					m.setCreatedon(CASUtils.getFormattedYMDHMSDate(
							dropDown.getCreatedon(), false));
					m.setUpdatedby(dropDown.getUpdatedby());
					m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(
							dropDown.getUpdatedon(), false));
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return m;
	}

	@Override
	public Boolean deletePucParamDropdownModels(String sessionID,
			List<PucParamDropdownModel> paramIDs) throws GWTException {
		LOGGER.trace("deletePucParamDropdownModels()");
		Boolean m = true;
		try {
			if (paramIDs != null && !paramIDs.isEmpty()) {
				for (PucParamDropdownModel x : paramIDs) {
					// A null model in the list throws here. The catch below turns it into a
					// GWTException with code -1. Entries deleted earlier in the loop are not
					// undone by this method.
					pubPlannerFacade.deletePucParamDropDown(sessionID,
							x.getId(), "", "");
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			m = false;
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return m;
	}

	@Override
	public List<PucParamDropdownValueModel> insertUpdatePucParamDropdownValueModels(
			String sessionID, List<PucParamDropdownValueModel> models)
			throws GWTException {
		LOGGER.trace("insertUpdatePucParamDropdownValueModels()");
		List<PucParamDropdownValueModel> result = new ArrayList<PucParamDropdownValueModel>();
		try {
			if (models != null && !models.isEmpty()) {
				int sort = 0;
				for (PucParamDropdownValueModel model : models) {
					if (model != null) {
						// The sort is seeded once, from the first non-null model. If that model's
						// sort is 0 or more, that value is used. Otherwise the sort becomes the
						// last value the facade returns for that dropdown, plus 10. A seed of 0 is
						// treated as unseeded, so the next model tries again.
						if (model.getSort() >= 0 && sort == 0) {
							sort = model.getSort();
						} else if (sort == 0) {
							PucParamDropdownValue[] dropDownsValues = pubPlannerFacade
									.getPucParamDropDownValue(sessionID, 0, "",
											"", "", model.getIParamDropDownID(),
											0, "", "", "", "");
							if (dropDownsValues != null
									&& dropDownsValues.length > 0) {
								PucParamDropdownValue dropDownValue = dropDownsValues[dropDownsValues.length - 1];
								if (dropDownValue != null) {
									sort = dropDownValue.getSort() + 10;
								}
							}
						}
						PucParamDropdownValue dropDown = pubPlannerFacade
								.insertUpdatePucParamDropDownValue(sessionID,
										model.getId(), model.getIValue(),
										model.getIValue2(), model.getIValue3(),
										model.getIParamDropDownID(), sort);
						// Rows for which the facade returns null are left out of the result, so it
						// can be shorter than the input.
						if (dropDown != null) {
							PucParamDropdownValueModel m = new PucParamDropdownValueModel();
							m.setId(dropDown.getId());
							m.setIValue(dropDown.getIValue());
							m.setIValue2(dropDown.getIValue2());
							m.setIValue3(dropDown.getIValue3());
							// The dropdown id is read back from the saved entity's relation, not
							// copied from the request.
							m.setIParamDropDownID(dropDown
									.getPucParamDropdown().getId());
							m.setSort(dropDown.getSort());
							m.setCreatedby(dropDown.getCreatedby());
							m.setCreatedon(CASUtils.getFormattedYMDHMSDate(
									dropDown.getCreatedon(), false));
							m.setUpdatedby(dropDown.getUpdatedby());
							m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(
									dropDown.getUpdatedon(), false));
							result.add(m);
						}
					}
					// This runs for null models as well, so each list position uses up a step of
					// 10. Example: if the first model has sort 30, the following models get 40, 50
					// and 60, whatever sort they carry themselves.
					sort += 10;
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return result;
	}

	@Override
	public List<PucParamDdLanguageValueModel> insertUpdatePucParamDdLanguageValueModels(
			String sessionID, List<PucParamDdLanguageValueModel> models)
			throws GWTException {
		LOGGER.trace("insertUpdatePucParamDdLanguageValueModels()");
		List<PucParamDdLanguageValueModel> result = new ArrayList<PucParamDdLanguageValueModel>();
		try {

			if (models != null && !models.isEmpty()) {
				for (PucParamDdLanguageValueModel model : models) {
					if (model != null) {
						PucParamDdLanguageValue dropDown = pubPlannerFacade
								.insertUpdatePucParamDdLanguageValue(sessionID,
										model.getId(), model.getValue(),
										model.getValue2(), model.getValue3(),
										model.getParamDropDownValueID(),
										model.getLanguageID(),
										model.getCountryID());
						// The result holds only the rows the facade returned, in input order. Null
						// models are skipped.
						if (dropDown != null) {
							PucParamDdLanguageValueModel m = new PucParamDdLanguageValueModel();
							m.setId(dropDown.getId());
							m.setValue(dropDown.getValue());
							m.setValue2(dropDown.getValue2());
							m.setValue3(dropDown.getValue3());
							m.setParamDropDownValueID(dropDown
									.getPucParamDropdownValue().getId());
							m.setLanguageID(dropDown.getLanguageID());
							m.setCountryID(dropDown.getCountryID());
							m.setCreatedby(dropDown.getCreatedby());
							m.setCreatedon(CASUtils.getFormattedYMDHMSDate(
									dropDown.getCreatedon(), false));
							m.setUpdatedby(dropDown.getUpdatedby());
							m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(
									dropDown.getUpdatedon(), false));
							result.add(m);
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return result;
	}

	@Override
	public Boolean deletePucParamDropdownValueModels(String sessionID,
			List<PucParamDropdownValueModel> models) throws GWTException {
		LOGGER.info("deletePucParamDropdownValueModels()");
		Boolean m = true;
		try {
			if (models != null && !models.isEmpty()) {
				for (PucParamDropdownValueModel x : models) {
					if (x != null) {
						pubPlannerFacade.deletePucParamDropDownValue(sessionID,
								x.getId(), "", "", "", 0, 0);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			m = false;
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return m;
	}

}
