/*
 * Serves the import module's GWT RPC calls by turning each one into one or more
 * PublishingPlannerFacadeLocal calls and copying the returned result entities into client model
 * objects. Read methods copy fields across, run most dates through
 * CASUtils.getFormattedYMDHMSDate, translate status or filter values through the facade, and can
 * put a "-1" placeholder entry at the head of selection lists. Most String write methods report
 * "1" on success and "-1" on failure, while start and stop use "" and "-1". Import set listings
 * prefer the task held for a set in the static ImportJob.impTaskHM map over the set's stored task
 * collection, and scheduled imports are narrowed in memory by one field. Failures are logged and
 * then, depending on the method, swallowed into an empty, null or "-1" result or rethrown as
 * GWTException or RuntimeException.
 */
package com.velmedex.importmodule.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.importmodule.client.ImportService;
import com.velmedex.importmodule.client.model.ClientModel;
import com.velmedex.importmodule.client.model.CountryModel;
import com.velmedex.importmodule.client.model.DatasourceModel;
import com.velmedex.importmodule.client.model.DtdModel;
import com.velmedex.importmodule.client.model.FilterPosModel;
import com.velmedex.importmodule.client.model.FiltersModel;
import com.velmedex.importmodule.client.model.ImpImpmethodModel;
import com.velmedex.importmodule.client.model.ImpTaskModel;
import com.velmedex.importmodule.client.model.ImportSetModel;
import com.velmedex.importmodule.client.model.LanguageModel;
import com.velmedex.importmodule.client.model.LogFromFileModel;
import com.velmedex.importmodule.client.model.ProfileModel;
import com.velmedex.importmodule.client.model.ProgressInfoModel;
import com.velmedex.publication.server.GWTExceptionAdapter;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.stagingarea.ImpDtd;
import com.velmedex.server.entities.stagingarea.ImpDtdxprofile;
import com.velmedex.server.entities.stagingarea.ImpImportset;
import com.velmedex.server.entities.stagingarea.ImpTask;
import com.velmedex.server.entities.stagingarea.result.ClientResult;
import com.velmedex.server.entities.stagingarea.result.CountriesResult;
import com.velmedex.server.entities.stagingarea.result.FiltersPosResult;
import com.velmedex.server.entities.stagingarea.result.FiltersResult;
import com.velmedex.server.entities.stagingarea.result.ImpDatasourceResult;
import com.velmedex.server.entities.stagingarea.result.ImpImpmethodResult;
import com.velmedex.server.entities.stagingarea.result.ImpImportsetResult;
import com.velmedex.server.entities.stagingarea.result.ImpProfileResult;
import com.velmedex.server.entities.stagingarea.result.ImpTaskResult;
import com.velmedex.server.entities.stagingarea.result.ImportLogFromFile;
import com.velmedex.server.entities.stagingarea.result.LanguagesResult;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.timer.jobs.ImportJob;
import com.velmedex.report.server.CASUtils;
import com.velmedex.server.utils.ProgressInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportServiceImpl extends RemoteServiceServlet implements ImportService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ImportServiceImpl.class);
	/**
	 * Passed as the last argument of the client and profile lookups, and one of the ids deleteDtd
	 * refuses to delete.
	 */
	private static final String ZERO_STRING = "0";
	private static final String EMPTY_STRING = "";
	/**
	 * Serves as the id of placeholder menu entries for clients, profiles and DTDs and as the
	 * failure code of startImport and stopImport; deleteDtd skips it so the DTD placeholder is
	 * never sent for deletion.
	 */
	private static final String MINUS_ONE_STRING = "-1";
	/**
	 * Success code of the String write methods when no exception is caught; insertChangeProfile
	 * replaces it with the facade's own return value.
	 */
	private static final String ONE_STRING = "1";
	/**
	 * Source name given to the GWTException raised when the in-memory filtering in
	 * getScheduledImports fails.
	 */
	private static final String IMPORT_SERVICE = "importService";

	private static final long serialVersionUID = 1719942593318784898L;

	/**
	 * Injected by the EJB container; it is the only instance field, and every remote method
	 * reaches stored data through it.
	 */
	@EJB
	PublishingPlannerFacadeLocal pubPlannerFacade;

	/**
	 * Returns null, not an empty array, when the facade returns null, returns no entries or throws
	 * ServerException, which is only logged. Slots map one to one: three entries with the middle
	 * one null give slots 0 and 2 copied from their ProgressInfo and slot 1 an error entry.
	 */
	@Override
	public ProgressInfoModel[] getProgress(String sessionID, String importID) {
		ProgressInfoModel[] result = null;
		try {
			ProgressInfo[] progressList = pubPlannerFacade.getProgress(
					sessionID, importID);
			if (null != progressList && progressList.length > 0) {
				result = new ProgressInfoModel[progressList.length];
				for (int i = 0; i < progressList.length; i++) {
					ProgressInfo pi = progressList[i];
					if (pi != null) {
						result[i] = new ProgressInfoModel(pi.getID(),
								pi.getProgressLabel(), pi.getProgressPercent(),
								pi.isFinished());
					} else {
						// A null ProgressInfo still yields an entry, marked finished with label
						// "error" and progress 0.0 under the requested importID, so the returned
						// array has no null slots.
						result[i] = new ProgressInfoModel(importID, "error",
								0.0F, Boolean.TRUE);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("" + e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Only an empty publicationID selects the lookup by id and filter; any other value, null
	 * included, takes the publication branch. A ServerException is rethrown through
	 * GWTExceptionAdapter; any other exception is first wrapped in a ServerException with code -1
	 * and "IMPS".
	 */
	@Override
	public List<ImportSetModel> getImportSetList(String sessionID, String id,
			String filterID, String publicationID) throws GWTException {

		List<ImportSetModel> importSetModelList = new ArrayList<ImportSetModel>();

		try {

			ImpImportsetResult[] importSetResult = null;

			if ("".equals(publicationID)) {
				importSetResult = pubPlannerFacade.getImportSet(sessionID, id,
						filterID);
			} else {
				importSetResult = pubPlannerFacade
						.getImportSetForPublication(sessionID, publicationID);
			}

			if (importSetResult != null) {

				for (ImpImportsetResult result : importSetResult) {

					ImportSetModel model = new ImportSetModel();
					model.setId(result.getId());
					model.setDescription(result.getDescription());
					model.setCountry(result.getCountry());
					model.setCreatedon(CASUtils.getFormattedYMDHMSDate(
							result.getCreatedon(), false));
					model.setLanguage(result.getLanguage());
					model.setCreatedby(result.getCreatedby());
					model.setStartDate(CASUtils.getFormattedYMDHMSDate(
							result.getLastRun(), false));
					model.setClientLabel(result.getClientLabel());
					model.setStatus(result.getStatus());
					model.setStartImm(result.getStartImm());
					model.setClientid(result.getClientId());

					// When ImportJob.impTaskHM holds a task under this set's id, only that one
					// task is listed and supplies the file name, and the set's stored task
					// collection is not read.
					List<ImpTaskModel> collImpTask = new ArrayList<ImpTaskModel>();
					if (ImportJob.impTaskHM.get(result.getId()) != null) {
						ImpTask task = ImportJob.impTaskHM.get(result.getId());
						ImpTaskModel m = new ImpTaskModel();
						model.setFileName(task.getFileName());
						m.setId(task.getId());
						m.setTaskName(task.getTaskName());
						m.setCreatedon(CASUtils.getFormattedYMDHMSDate(
								task.getCreatedon(), false));
						m.setCreatedby(task.getCreatedby());
						m.setStatus(task.getStatus());
						m.setFileName(task.getFileName());
						collImpTask.add(m);

					} else {
						// Otherwise every stored task is listed in the collection's iteration
						// order, and only the first one (index 0) sets the model's file name; a
						// null or empty collection leaves the file name unset and the task list
						// empty.
						Collection<ImpTask> listTask = result
								.getImpTaskCollection();

						if (listTask != null) {
							Object[] listObj = listTask.toArray();

							for (int index = 0; index < listObj.length; index++) {

								ImpTask task = (ImpTask) listObj[index];
								ImpTaskModel m = new ImpTaskModel();

								if (index == 0) {
									model.setFileName(task.getFileName());
								}
								m.setId(task.getId());
								m.setTaskName(task.getTaskName());
								m.setCreatedon(CASUtils
										.getFormattedYMDHMSDate(
												task.getCreatedon(), false));
								m.setCreatedby(task.getCreatedby());
								m.setStatus(task.getStatus());
								m.setFileName(task.getFileName());
								collImpTask.add(m);

							}
						}
					}

					model.setImpTaskCollection(collImpTask);
					// The status is replaced by its translation after the task list is built; this
					// is one facade call per set, and a ServerException from it aborts the whole
					// listing.
					model.setStatus(pubPlannerFacade.getTranslation(sessionID,
							model.getStatus()));
					importSetModelList.add(model);
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error in getImportSetList(" + sessionID + "," + id
					+ "," + filterID + ")  :" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error2 in getImportSetList(" + sessionID + "," + id
					+ "," + filterID + ")  :" + e.getMessage(), e);
			ServerException se = new ServerException(-1, "IMPS",
					e.getLocalizedMessage());
			throw GWTExceptionAdapter.createGWTException(se);
		}
		return importSetModelList;
	}

	/**
	 * Builds a client selection list. addSelectToMenu is unboxed and must not be null. The facade
	 * is called first, so a ServerException leaves the list empty, without the placeholder, and is
	 * only logged.
	 */
	@Override
	public List<ClientModel> getClient(String sessionID, String id,
			String firstEmpty, Boolean addSelectToMenu) {

		List<ClientModel> clientModelList = new ArrayList<ClientModel>();

		try {

			ClientResult[] clientResult = pubPlannerFacade.getClient(
					sessionID, id, ZERO_STRING);

			// When requested, entry 0 is a placeholder with id "-1" labelled firstEmpty, ahead of
			// the real clients.
			if (addSelectToMenu) {
				clientModelList.add(new ClientModel(MINUS_ONE_STRING,
						firstEmpty));
			}

			for (ClientResult result : clientResult) {
				clientModelList.add(new ClientModel(result.getId(), result
						.getLabel()));
			}
		} catch (ServerException e) {
			LOGGER.error("Error in getClient(" + sessionID + "," + id + ","
					+ firstEmpty + ")  :" + e.getMessage(), e);
		}

		return clientModelList;

	}

	/**
	 * Builds a profile selection list, filling in for each profile the language name, country name
	 * and linked DTD, which costs up to four extra facade calls per profile. Unlike getClient and
	 * getCountry, a ServerException here is rethrown after logging as an unchecked
	 * RuntimeException, so the caller sees a failure instead of an empty list.
	 */
	@Override
	public List<ProfileModel> getProfile(String sessionID, String id,
			String clientId, String datasource, String firstEmpty,
			Boolean addSelectToMenu) {
		List<ProfileModel> profileModelList = new ArrayList<ProfileModel>();
		try {
			ImpProfileResult[] profileResult = pubPlannerFacade.getProfile(
					sessionID, id, clientId, datasource, ZERO_STRING);

			// The optional placeholder carries "-1" as both profile id and DTD id, the same id
			// getDtd gives its own placeholder.
			if (addSelectToMenu) {
				ProfileModel model = new ProfileModel();
				// prazan
				model.setId(MINUS_ONE_STRING);
				model.setLabel(firstEmpty);
				model.setDtdId(MINUS_ONE_STRING);
				profileModelList.add(model);
			}
			for (ImpProfileResult result : profileResult) {
				ProfileModel model = new ProfileModel();
				model.setId(result.getId());
				model.setClientId(result.getClientId());
				model.setClientLabel(result.getClientLabel());
				model.setCreatedby(result.getCreatedby());
				model.setCreatedon(CASUtils.getFormattedYMDHMSDate(
						result.getCreatedon(), false));
				model.setDataSourceId(result.getDataSourceId());
				model.setDataSourceName(result.getDataSourceName());
				model.setDescription(result.getDescription());
				model.setFileName(result.getFileName());
				model.setImpCountry(result.getImpCountry());
				model.setImpDependentTask(new Integer(result
						.getImpDependentTask()));
				model.setImpDescription(result.getImpDescription());
				model.setImpLanguage(result.getImpLanguage());
				model.setImportMethodId(result.getImportMethodId());
				model.setImportMethodName(result.getImportMethodName());
				model.setImpStartImm(new Integer(result.getImpStartImm()));
				model.setLabel(result.getLabel());
				model.setSort(result.getSort());
				model.setStartDate(result.getStartDate());
				model.setStartTime(result.getStartTime());
				model.setStatus(result.getStatus());
				model.setTargetDataSourceId(result.getTargetDataSourceId());
				model.setTargetSourceName(result.getTargetSourceName());
				model.setTaskName(result.getTaskName());
				model.setUpdatedby(result.getUpdatedby());
				model.setUpdatedon(CASUtils.getFormattedYMDHMSDate(
						result.getUpdatedon(), false));

				// Only the first language and the first country returned for the profile's codes
				// are used; a null or empty result gives an empty name rather than an error.
				LanguagesResult[] langList = pubPlannerFacade.getLanguage(
						sessionID, result.getImpLanguage());
				if (null != langList && langList.length > 0) {
					model.setImpLanguageName(langList[0].getLanguage());
				} else {
					model.setImpLanguageName(EMPTY_STRING);
				}
				CountriesResult[] contryList = pubPlannerFacade.getCountry(
						sessionID, result.getImpCountry());
				if (contryList != null && contryList.length > 0) {
					model.setImpCountryName(contryList[0].getLabel());
				} else {
					model.setImpCountryName(EMPTY_STRING);
				}
				// DTD fromProfile
				model.setDtdId(MINUS_ONE_STRING);
				model.setDtdName("-");

				// The defaults just set ("-1" id, "-" name) stay unless the first profile-DTD link
				// is non-null; the id is then taken from the link even when the DTD lookup finds
				// nothing, in which case the name stays "-".
				ImpDtdxprofile[] dtdXprofile = pubPlannerFacade
						.getImpDtdXprofile(sessionID, result.getId(),
								EMPTY_STRING);
				if (null != dtdXprofile && dtdXprofile.length > 0) {
					ImpDtdxprofile dtdXprof = dtdXprofile[0];
					if (null != dtdXprof) {
						model.setDtdId(dtdXprof.getDtdId());

						ImpDtd[] dtds = pubPlannerFacade.getImpDtd(sessionID,
								dtdXprof.getDtdId());
						if (dtds != null && dtds.length > 0) {
							ImpDtd dtd = dtds[0];
							if (null != dtd) {
								model.setDtdName(dtd.getDtdName());
							}
						}
					}
				}

				profileModelList.add(model);
			}
		} catch (ServerException e) {
			LOGGER.error("Error in getProfile(" + sessionID + "," + id + ","
					+ firstEmpty + ")  :" + e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
		return profileModelList;
	}

	/**
	 * Lists import methods with their three step class names; a ServerException from the facade
	 * call is logged and leaves the returned list empty.
	 */
	@Override
	public List<ImpImpmethodModel> getImpmethod(String sessionID, String id) {
		List<ImpImpmethodModel> impImpmethodModelList = new ArrayList<ImpImpmethodModel>();

		try {

			ImpImpmethodResult[] ImpmethodResult = pubPlannerFacade
					.getImpmethod(sessionID, id);

			for (ImpImpmethodResult result : ImpmethodResult) {

				ImpImpmethodModel model = new ImpImpmethodModel();
				model.setId(result.getId());
				model.setName(result.getName());
				model.setStep1class(result.getStep1class());
				model.setStep2class(result.getStep2class());
				model.setStep3class(result.getStep3class());
				model.setCreatedon(CASUtils.getFormattedYMDHMSDate(
						result.getCreatedon(), false));
				model.setUpdatedby(result.getUpdatedby());

				impImpmethodModelList.add(model);

			}

		} catch (ServerException e) {
			LOGGER.error("Error in getImpmethod(" + sessionID + ")  :"
					+ e.getMessage(), e);
		}

		return impImpmethodModelList;

	}

	/**
	 * Deletes each id in list order, and an empty list returns "1" without any facade call. Any
	 * exception, checked or not, stops the loop and makes the result "-1"; ids before the failing
	 * one have already been passed to the facade.
	 */
	@Override
	public String deleteDatasource(String sessionID,
			List<String> datasourceModelsId) {

		String retValue = ONE_STRING;

		try {

			for (String id : datasourceModelsId)
				pubPlannerFacade.deleteDatasource(sessionID, id);

		} catch (Exception e) {
			LOGGER.error("Error in deleteDatasource(" + sessionID + ")  :"
					+ e.getMessage(), e);
			retValue = "-1";
		}

		return retValue;

	}

	/**
	 * Passes all four strings through unchanged; the result is "1" unless the facade throws, in
	 * which case it is "-1".
	 */
	@Override
	public String deleteFromTargetDB(String sessionID, String dbName,
			String importID, String onlyInActive) {

		String retValue = ONE_STRING;

		try {

			pubPlannerFacade.deleteFromTargetDB(sessionID, dbName, importID,
					onlyInActive);

		} catch (Exception e) {
			LOGGER.error("Error in deleteFromTargetDB(" + sessionID + ")  "
					+ e.getMessage(), e);
			retValue = "-1";
		}

		return retValue;
	}

	/**
	 * Same "1"/"-1" contract as the other delete methods, with any exception caught.
	 */
	@Override
	public String deleteImpmethod(String sessionID, String id) {
		String retValue = ONE_STRING;

		try {

			pubPlannerFacade.deleteImpmethod(sessionID, id);

		} catch (Exception e) {
			LOGGER.error("Error in deleteImpmethod(" + sessionID + ")  "
					+ e.getMessage(), e);
			retValue = "-1";
		}
		return retValue;
	}

	/**
	 * Deletes one import set; the three flags are forwarded as strings and are not checked here.
	 * deleteImportSets loops over this same facade call.
	 */
	@Override
	public String deleteImportSet(String sessionID, String id,
			String deleteData, String deleteFromTargetDB,
			String deleteOnlyInactive) {
		String retValue = ONE_STRING;

		try {
			pubPlannerFacade.deleteImportSet(sessionID, id, deleteData,
					deleteFromTargetDB, deleteOnlyInactive);

		} catch (Exception e) {
			LOGGER.error("Error in deleteImportSet(" + sessionID + ")  "
					+ e.getMessage(), e);
			retValue = "-1";
		}
		return retValue;
	}

	/**
	 * The client id is forwarded along with the profile id; failure handling matches the other
	 * delete methods.
	 */
	@Override
	public String deleteProfile(String sessionID, String id, String clientId) {
		String retValue = ONE_STRING;

		try {

			pubPlannerFacade.deleteProfile(sessionID, id, clientId);

		} catch (Exception e) {
			LOGGER.error("Error in deleteProfile(" + sessionID + ")  "
					+ e.getMessage(), e);
			retValue = "-1";
		}
		return retValue;
	}

	/**
	 * Copies id and label only; a ServerException is logged and yields an empty list, so an empty
	 * result cannot be told apart from a failure.
	 */
	@Override
	public List<CountryModel> getCountry(String sessionID, String id) {

		List<CountryModel> countryModelList = new ArrayList<CountryModel>();

		try {
			CountriesResult[] countryResult = pubPlannerFacade.getCountry(
					sessionID, id);
			for (CountriesResult result : countryResult) {
				CountryModel model = new CountryModel();
				model.setId(result.getId());
				model.setLabel(result.getLabel());
				countryModelList.add(model);
			}
		} catch (ServerException e) {
			LOGGER.error("Error in getCountry(" + sessionID + "," + id + ""
					+ e.getMessage(), e);
		}

		return countryModelList;
	}

	/**
	 * The export argument is forwarded unchanged. insertChangeDatasource calls the same facade
	 * method with an empty export to read back a stored password.
	 */
	@Override
	public List<DatasourceModel> getDatasource(String sessionID, String id,
			String export) {

		List<DatasourceModel> datasorceModelList = new ArrayList<DatasourceModel>();
		try {
			ImpDatasourceResult[] datasorceResult = pubPlannerFacade
					.getDatasource(sessionID, id, export);
			for (ImpDatasourceResult result : datasorceResult) {
				DatasourceModel model = new DatasourceModel();
				model.setId(result.getId());
				model.setName(result.getName());
				model.setConnectionString(result.getConnectionString());
				model.setUser(result.getUser());
				// The password stays on the server: the edit panel sends a blank one to keep it.
				model.setPassword("");
				model.setDbName(result.getDbName());
				model.setImpExp(result.getImpExp());
				model.setCreatedby(result.getCreatedby());
				model.setCreatedon(CASUtils.getFormattedYMDHMSDate(
						result.getCreatedon(), false));
				model.setUpdatedby(result.getUpdatedby());
				model.setUpdatedon(CASUtils.getFormattedYMDHMSDate(
						result.getUpdatedon(), false));
				model.setConnectionType(result.getConnectionType());
				model.setClientLanguage(result.getClientLanguage());
				model.setClient(result.getClient());

				datasorceModelList.add(model);
			}
		} catch (ServerException e) {
			LOGGER.error("Error in getDatasource(" + sessionID + "," + id + ""
					+ e.getMessage(), e);
		}

		return datasorceModelList;
	}

	/**
	 * Failures are logged without the session or id, and the caller receives an empty list.
	 */
	@Override
	public List<LanguageModel> getLanguage(String sessionID, String id) {

		List<LanguageModel> languagesModelList = new ArrayList<LanguageModel>();

		try {
			LanguagesResult[] languagesResult = pubPlannerFacade.getLanguage(
					sessionID, id);
			for (LanguagesResult result : languagesResult) {
				LanguageModel model = new LanguageModel();
				model.setId(result.getId());
				model.setLanguage(result.getLanguage());
				languagesModelList.add(model);
			}
		} catch (ServerException e) {
			LOGGER.error("Error in getLanguage " + e.getMessage(), e);
		}

		return languagesModelList;
	}

	/**
	 * Returns "1" on success and "-1" on any exception, including one thrown by the stored
	 * password lookup.
	 */
	@Override
	public String insertChangeDatasource(String sessionID, String id,
			String name, String connectionString, String user,
			String password, String dbName, String impExp,
			String connectionType, String clientLanguage, String client) {
		String retValue = ONE_STRING;
		try {
			// The list sends no passwords, so a blank one on an edit keeps the stored password
			// (a type without user and password still clears it).
			if ("".equals(password) && !"".equals(user) && !"-1".equals(id)) {
				// Every matching stored record overwrites password in turn, so the last one wins;
				// if none is found the blank password is saved as given. Example: id "7", user
				// "app" and password "" take the stored password of datasource 7 before the save.
				for (ImpDatasourceResult stored : pubPlannerFacade.getDatasource(sessionID, id, "")) {
					password = stored.getPassword();
				}
			}
			pubPlannerFacade.insertChangeDatasource(sessionID, id, name,
					connectionString, user, password, dbName, impExp,
					connectionType, clientLanguage, client);

		} catch (Exception e) {
			LOGGER.error("Error in insertChangeDatasource " + e.getMessage(), e);
			retValue = "-1";
		}
		return retValue;
	}

	/**
	 * Forwards the name and the three step class names unchanged; any exception becomes "-1".
	 */
	@Override
	public String insertChangeimpmethod(String sessionID, String id,
			String name, String step1class, String step2class, String step3class) {
		String retValue = ONE_STRING;

		try {

			pubPlannerFacade.insertChangeimpmethod(sessionID, id, name,
					step1class, step2class, step3class);

		} catch (Exception e) {
			LOGGER.error("Error in insertChangeimpmethod " + e.getMessage(), e);
			retValue = "-1";
		}
		return retValue;

	}

	/**
	 * Copies only id, description, country, created-on, language, created-by, start date and
	 * client label; unlike the list methods, created-on and start date are not passed through
	 * CASUtils. A ServerException returns null, while an unchecked exception propagates to the RPC
	 * layer.
	 */
	@Override
	public ImportSetModel insertChangeImportSet(String sessionID, String id,
			String description, String language, String client,
			String dependentTask, String startImm, String startDate,
			String startTime, String country, String profileId,
			String publicationID) {
		ImportSetModel model = new ImportSetModel();
		try {

			ImpImportsetResult result = pubPlannerFacade.insertChangeImportSet(
					sessionID, id, description, language, client,
					dependentTask, startImm, startDate, startTime, country,
					profileId, publicationID);

			model = new ImportSetModel();
			model.setId(result.getId());
			model.setDescription(result.getDescription());
			model.setCountry(result.getCountry());
			model.setCreatedon(result.getCreatedon());
			model.setLanguage(result.getLanguage());
			model.setCreatedby(result.getCreatedby());
			model.setStartDate(result.getStartDate());
			model.setClientLabel(result.getClientLabel());
		} catch (ServerException e) {
			LOGGER.error("Error in insertChangeImportSet(" + sessionID + ","
					+ id + ")  :" + e.getMessage(), e);
			model = null;
		}

		return model;
	}

	/**
	 * Unlike the other insert methods, the success value is whatever string the facade returns,
	 * not "1"; any exception still gives "-1".
	 */
	@Override
	public String insertChangeProfile(String sessionID, String id,
			String clientId, String description, String impLanguage,
			String impCountry, String impDescription, String taskName,
			String fileName, String dataSourceId, String targetDataSourceId,
			String importMethodId, String sort, String status,
			String impDependentTask, String impStartImm, String startDate,
			String startTime, String label) {

		String retValue = ONE_STRING;
		try {
			retValue = pubPlannerFacade.insertChangeProfile(sessionID, id,
					clientId, description, impLanguage, impCountry,
					impDescription, taskName, fileName, dataSourceId,
					targetDataSourceId, importMethodId, sort, status,
					impDependentTask, impStartImm, startDate, startTime, label);

		} catch (Exception e) {
			LOGGER.error("Error in insertChangeProfile " + e.getMessage(), e);
			retValue = "-1";
		}
		return retValue;

	}

	/**
	 * Forwards the task fields unchanged and in this method's own parameter order; returns "1", or
	 * "-1" if any exception is thrown.
	 */
	@Override
	public String insertChangeTask(String sessionID, String id,
			String importId, String dataSourceId, String fileName,
			String importMethodId, String sort, String status, String taskName,
			String targetSourceId) {
		String retValue = ONE_STRING;
		try {
			pubPlannerFacade.insertChangeTask(sessionID, id, importId,
					dataSourceId, fileName, importMethodId, sort, status,
					taskName, targetSourceId);

		} catch (Exception e) {
			LOGGER.error("Error in insertChangeTask " + e.getMessage(), e);
			retValue = "-1";
		}

		return retValue;
	}

	/**
	 * Success is signalled by an empty string, not "1". Only a ServerException is caught and
	 * turned into "-1"; other exceptions propagate. The last argument passed to importSchedule is
	 * always empty here.
	 */
	@Override
	public String startImport(String sessionID, String id) {
		try {
			pubPlannerFacade.importSchedule(sessionID, id, EMPTY_STRING);
		} catch (ServerException e) {
			LOGGER.error("Error in startImport " + e.getMessage(), e);
			return MINUS_ONE_STRING;
		}
		return EMPTY_STRING;
	}

	/**
	 * Same contract as startImport; cancelImports makes the same cancelImportJob call for a whole
	 * list of import sets.
	 */
	@Override
	public String stopImport(String sessionID, String id) {
		try {
			pubPlannerFacade.cancelImportJob(sessionID, id);
		} catch (ServerException e) {
			LOGGER.error("Error in stopImport " + e.getMessage(), e);
			return MINUS_ONE_STRING;
		}
		return EMPTY_STRING;
	}

	/**
	 * Null result arrays and null entries are skipped; createdon is formatted through CASUtils
	 * while updatedon is copied as the facade returns it.
	 */
	@Override
	public List<ImpTaskModel> getImpTask(String sessionID,
			String importSetId, String id) {

		List<ImpTaskModel> impTaskModelList = new ArrayList<ImpTaskModel>();
		try {
			ImpTaskResult[] impTaskResult = pubPlannerFacade.getTask(sessionID,
					importSetId, id);
			if (impTaskResult != null) {
				for (ImpTaskResult result : impTaskResult) {
					if (result != null) {
						ImpTaskModel model = new ImpTaskModel();
						model.setId(result.getId());
						model.setDataSourceId(result.getDataSourceId());
						model.setFileName(result.getFileName());
						model.setSort(result.getSort());
						model.setStatus(result.getStatus());
						model.setCreatedby(result.getCreatedby());
						model.setCreatedon(CASUtils.getFormattedYMDHMSDate(
								result.getCreatedon(), false));
						model.setUpdatedby(result.getUpdatedby());
						model.setUpdatedon(result.getUpdatedon());
						model.setTaskName(result.getTaskName());
						model.setTargetSourceId(result.getTargetSourceId());
						impTaskModelList.add(model);
					}
				}
			}

		} catch (ServerException e) {
			LOGGER.error("Error during getImpTask(" + sessionID + "," + id
					+ ")  :" + e.getMessage(), e);
		}

		return impTaskModelList;
	}

	/**
	 * Stores the search as a filter, then lists import sets through it. The filter header is saved
	 * with id "-1", the raw paramsString, "1" and the window name "ImportBrowse"; each params
	 * entry then becomes one filter position holding its key, the operator "and" and its value.
	 * Example: {description=abc, language=en} creates two positions under the returned filter id.
	 */
	@Override
	public List<ImportSetModel> getImportSetListFromSearch(
			String sessionID, HashMap<String, String> params, String paramsString)
			throws GWTException {

		List<ImportSetModel> importSetModelList = new ArrayList<ImportSetModel>();

		try {

			FiltersResult result = pubPlannerFacade.insertUpdateFilter(
					sessionID, "-1", paramsString, "1", "ImportBrowse", "");
			Set entries = params.entrySet();
			Iterator it = entries.iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				pubPlannerFacade.insertUpdateFilterPos(sessionID, "-1",
						result.getId(), "", (String) entry.getKey(), "and",
						(String) entry.getValue(), "0", "1");
			}
			// An empty id and an empty publicationID make getImportSetList take its getImportSet
			// branch with the new filter id.
			importSetModelList = getImportSetList(sessionID, "", result.getId(),
					"");
		} catch (ServerException e) {
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return importSetModelList;
	}

	/**
	 * rows is forwarded unchanged; null entries are skipped, and each numeric index becomes text
	 * through string concatenation.
	 */
	@Override
	public List<LogFromFileModel> getImportLogsFromFile(
			String sessionID, String logID, int rows) throws GWTException {
		List<LogFromFileModel> importLogFromFileList = new ArrayList<LogFromFileModel>();
		try {
			ImportLogFromFile[] importLogFromFileResult = pubPlannerFacade
					.getImportLogsFromFile(sessionID, logID, rows);
			if (null != importLogFromFileResult) {
				for (ImportLogFromFile result : importLogFromFileResult) {
					if (null != result) {
						LogFromFileModel model = new LogFromFileModel();
						model.setIndex(result.getIndex() + EMPTY_STRING);
						model.setLogData(result.getLogData());
						model.setCreatedOn(result.getCreatedOn());
						model.setLogType(result.getLogType());
						importLogFromFileList.add(model);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error during getImportLogsFromFile(" + sessionID
					+ "," + logID + ")  :" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return importLogFromFileList;
	}

	/**
	 * Lists the saved filters for a window and user; a ServerException is logged and yields an
	 * empty list.
	 */
	@Override
	public List<FiltersModel> getFilters(String sessionID, String windowID,
			String userName) {
		List<FiltersModel> filtersList = new ArrayList<FiltersModel>();
		try {
			FiltersResult[] filtersResult = pubPlannerFacade.getFilters(
					sessionID, windowID, userName);

			for (FiltersResult result : filtersResult) {

				FiltersModel model = new FiltersModel(result.getId());
				model.setLabel(result.getLabel());
				model.setCreatedby(result.getCreatedby());
				model.setCreatedon(result.getCreatedon());
				model.setUpdatedby(result.getUpdatedby());
				model.setUpdatedon(result.getUpdatedon());
				model.setDescription(result.getDescription());
				model.setWindowId(result.getWindowId());
				model.setUserName(result.getUserName());
				filtersList.add(model);
			}

		} catch (ServerException e) {
			LOGGER.error("Error during getFilters(" + sessionID + ")  :"
					+ e.getMessage(), e);
		}
		return filtersList;
	}

	/**
	 * Each position's value is replaced by its translation, one facade call per position. A
	 * ServerException, including one from a translation, is rethrown as RuntimeException, so no
	 * partial list is returned.
	 */
	@Override
	public List<FilterPosModel> getFiltersPos(String sessionID,
			String filterId) {
		List<FilterPosModel> filtersList = new ArrayList<FilterPosModel>();
		try {
			FiltersPosResult[] filtersPosResult = pubPlannerFacade
					.getFilterPos(sessionID, filterId);

			for (FiltersPosResult result : filtersPosResult) {

				FilterPosModel model = new FilterPosModel();
				model.setId(result.getId());
				model.setFiltersId(result.getFiltersId());
				model.setTableName(result.getTableName());
				model.setColumnName(result.getColumnName());
				model.setOperator(result.getOperator());
				model.setValue(result.getValue());
				model.setSort(result.getSort());
				model.setDescription(result.getDescription());
				model.setValue(pubPlannerFacade.getTranslation(sessionID,
						model.getValue()));
				filtersList.add(model);
			}

		} catch (ServerException e) {
			LOGGER.error("Error during getFiltersPos(" + sessionID + ")  :"
					+ e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
		return filtersList;
	}

	/**
	 * withEmpty is unboxed and must not be null. The placeholder ("-1", name "-", empty DTD text)
	 * is added after the facade call, so a failed lookup returns an empty list without it; null
	 * entries in the array are skipped.
	 */
	@Override
	public List<DtdModel> getDtd(String sessionID, String id,
			Boolean withEmpty) {
		List<DtdModel> result = new ArrayList<DtdModel>();
		try {
			ImpDtd[] dtds = pubPlannerFacade.getImpDtd(sessionID, id);
			if (withEmpty) {
				DtdModel emptyModel = new DtdModel();
				emptyModel.setId(MINUS_ONE_STRING);
				emptyModel.setDtdName("-");
				emptyModel.setDtd(EMPTY_STRING);
				result.add(emptyModel);
			}

			if (null != dtds && dtds.length > 0) {
				for (int index = 0; index < dtds.length; index++) {
					ImpDtd dtd = dtds[index];
					if (null != dtd) {
						DtdModel dtdM = new DtdModel();
						dtdM.setId(dtd.getId());
						dtdM.setDtdName(dtd.getDtdName());
						dtdM.setDtd(dtd.getDtd());
						result.add(dtdM);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error during getDtd(" + sessionID + ")  :"
					+ e.getMessage(), e);
		}
		return result;
	}

	@Override
	public Boolean deleteDtd(String sessionID, List<String> iDs) {
		Boolean result = Boolean.TRUE;
		try {
			if (iDs != null && !iDs.isEmpty()) {
				for (String id : iDs) {
					// Ids that are null, empty, "0" or "-1" are skipped, which keeps getDtd's
					// placeholder entry out of the delete.
					if (id != null && !EMPTY_STRING.equals(id)
							&& !ZERO_STRING.equals(id)
							&& !MINUS_ONE_STRING.equals(id)) {
						// Each DTD is deleted before its profile links, and the link delete passes
						// an empty profile id with the DTD id. The first ServerException ends the
						// loop and returns FALSE, with earlier ids already processed.
						pubPlannerFacade.deleteeImpDtd(sessionID, id);
						pubPlannerFacade.deleteImpDtdXprofile(sessionID,
								EMPTY_STRING, id);
					}
				}
			}
		} catch (ServerException e) {
			result = Boolean.FALSE;
			LOGGER.error("Error during deleteDtd(" + sessionID + ")  :"
					+ e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Passes the profile id with an empty DTD id, the reverse of the call deleteDtd makes, and
	 * returns the facade's Boolean; a ServerException makes it FALSE.
	 */
	@Override
	public Boolean deleteDtdXProfile(String sessionID, String profileID) {
		Boolean result = Boolean.TRUE;
		try {
			result = pubPlannerFacade.deleteImpDtdXprofile(sessionID,
					profileID, EMPTY_STRING);
		} catch (ServerException e) {
			result = Boolean.FALSE;
			LOGGER.error("Error during deleteDtdXProfile(" + sessionID + ")  :"
					+ e.getMessage(), e);
		}
		return result;
	}

	/**
	 * The returned model combines the id the facade returns with the name and DTD text as passed
	 * in, not as read back; null means the save threw a ServerException.
	 */
	@Override
	public DtdModel insertUpdateDtd(String sessionID, String id,
			String dtdName, String dtdValue) {
		DtdModel result = null;
		try {
			String resID = pubPlannerFacade.insertChangeImpDtd(sessionID, id,
					dtdName, dtdValue);
			result = new DtdModel(resID, dtdName, dtdValue);
		} catch (ServerException e) {
			LOGGER.error("Error during getDtdByProfileID(" + sessionID + ")  :"
					+ e.getMessage(), e);
		}
		return result;
	}

	/**
	 * The facade receives the profile id before the DTD id, the reverse of this method's parameter
	 * order. Returns FALSE only on a ServerException.
	 */
	@Override
	public Boolean insertUpdateDtdXprofile(String sessionID, String dtdID,
			String profileID) {
		Boolean result = Boolean.TRUE;
		try {
			pubPlannerFacade.insertChangeImpDtdXprofile(sessionID, profileID,
					dtdID);
		} catch (ServerException e) {
			result = Boolean.FALSE;
			LOGGER.error("Error during getDtdByProfileID(" + sessionID + ")  :"
					+ e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Null ids are skipped, and a null or empty list returns "1" without any call. The first
	 * exception stops the loop with "-1"; earlier sets have already been passed to the facade.
	 */
	@Override
	public String deleteImportSets(String sessionID, List<String> iDs,
			String deleteData, String deleteFromTargetDB,
			String deleteOnlyInactive) {

		String retValue = ONE_STRING;

		try {
			if (null != iDs && !iDs.isEmpty()) {
				for (String id : iDs) {
					if (null != id) {
						pubPlannerFacade.deleteImportSet(sessionID, id,
								deleteData, deleteFromTargetDB,
								deleteOnlyInactive);
					}
				}
			}

		} catch (Exception e) {
			LOGGER.error("Error in deleteImportSet(" + sessionID + ")  "
					+ e.getMessage(), e);
			retValue = "-1";
		}

		return retValue;

	}

	/**
	 * Builds the scheduled import set list in the same shape as getImportSetList, except that
	 * start date and client label stay empty and the status starts empty, then narrows the list in
	 * memory by fieldName and searchingValue. Facade errors are rethrown from their
	 * ServerException; failures during filtering are wrapped with code -1 and IMPORT_SERVICE.
	 */
	@Override
	public List<ImportSetModel> getScheduledImports(String sessionID,
			String fieldName, String searchingValue) throws GWTException {

		List<ImportSetModel> importSetModelList = new ArrayList<ImportSetModel>();

		try {

			List<ImpImportset> res = pubPlannerFacade
					.getScheduledimportSet(sessionID);

			for (ImpImportset result : res) {

				ImportSetModel model = new ImportSetModel();
				model.setId(result.getId());
				model.setDescription(result.getDescription());
				model.setCountry(result.getCountry());
				model.setCreatedon(CASUtils.getFormattedYMDHMSDate(
						result.getCreatedon(), false));
				model.setLanguage(result.getLanguage());
				model.setCreatedby(result.getCreatedby());
				model.setStartDate(EMPTY_STRING);
				model.setClientLabel(EMPTY_STRING);
				model.setStatus(EMPTY_STRING);
				model.setStartImm(result.getStartImm());
				model.setClientid(result.getClientId());

				List<ImpTaskModel> collImpTask = new ArrayList<ImpTaskModel>();
				// Same task choice as in getImportSetList: a task held in ImportJob.impTaskHM for
				// this id wins over the stored collection, whose first element alone sets the file
				// name.
				if (ImportJob.impTaskHM.get(result.getId()) != null) {
					ImpTask task = ImportJob.impTaskHM.get(result.getId());
					ImpTaskModel m = new ImpTaskModel();
					model.setFileName(task.getFileName());
					m.setId(task.getId());
					m.setTaskName(task.getTaskName());
					m.setCreatedon(CASUtils.getFormattedYMDHMSDate(
							task.getCreatedon(), false));
					m.setCreatedby(task.getCreatedby());
					m.setStatus(task.getStatus());
					m.setFileName(task.getFileName());
					collImpTask.add(m);

				} else {
					Collection<ImpTask> listTask = result
							.getImpTaskCollection();

					if (listTask != null) {
						Object[] listObj = listTask.toArray();

						for (int index = 0; index < listObj.length; index++) {

							ImpTask task = (ImpTask) listObj[index];
							ImpTaskModel m = new ImpTaskModel();

							if (index == 0) {
								model.setFileName(task.getFileName());
							}
							m.setId(task.getId());
							m.setTaskName(task.getTaskName());
							m.setCreatedon(CASUtils.getFormattedYMDHMSDate(
									task.getCreatedon(), false));
							m.setCreatedby(task.getCreatedby());
							m.setStatus(task.getStatus());
							m.setFileName(task.getFileName());
							collImpTask.add(m);

						}
					}
				}

				model.setImpTaskCollection(collImpTask);
				model.setStatus(pubPlannerFacade.getTranslation(sessionID,
						model.getStatus()));
				importSetModelList.add(model);
			}
		} catch (ServerException ex) {
			// Only the message is logged here, without the stack trace the other methods pass to
			// the logger.
			LOGGER.error(ex.getMessage());
			throw GWTExceptionAdapter.createGWTException(ex);
		}
		try {
			return getFilterQueueImports(sessionID, importSetModelList,
					fieldName, searchingValue);
		} catch (Exception e) {
			throw GWTExceptionAdapter.createGWTException(-1,
					IMPORT_SERVICE, e);
		}

	}

	/**
	 * Cancels each model's import by id in list order. The first ServerException stops the loop
	 * and is rethrown, so the later imports are not cancelled; a normal return is always TRUE.
	 */
	@Override
	public Boolean cancelImports(String sessionID, List<ImportSetModel> models)
			throws GWTException {
		try {
			if (null != models && !models.isEmpty()) {
				for (ImportSetModel model : models) {
					pubPlannerFacade.cancelImportJob(sessionID, model.getId());
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error in stopImport " + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return Boolean.TRUE;
	}

	/**
	 * Returns the input list itself when fieldName is null or blank after trimming, or
	 * searchingValue is null or empty; otherwise a new list of the models whose chosen field
	 * contains searchingValue, or null if the input list is null. Example: fieldName " Description
	 * " and searchingValue "lab" keep the models whose description contains "lab"; an unknown
	 * field name yields "" for every model and so keeps none.
	 */
	private List<ImportSetModel> getFilterQueueImports(String sessionID,
			List<ImportSetModel> importJobs, String fieldName,
			String searchingValue) throws Exception {
		List<ImportSetModel> result = null;
		List<ImportSetModel> impList = new ArrayList<ImportSetModel>();
		if (fieldName == null || EMPTY_STRING.equals(fieldName.trim())
				|| searchingValue == null || EMPTY_STRING.equals(searchingValue)) {
			result = importJobs;
		} else {
			if (importJobs != null) {
				for (ImportSetModel imp : importJobs) {
					String fieldValue = getFieldValue(sessionID, imp, fieldName);

					if (conditionIsValid(fieldValue, searchingValue)) {
						impList.add(imp);
					}

				}
				result = impList;
			}
		}

		return result;
	}

	// Na osnovu ovo odlucujemo da li zadovoljava uslov
	private boolean conditionIsValid(String fieldValue, String searchingValue) {
		// A case-sensitive substring test; a null field value never matches.
		boolean result = fieldValue != null && fieldValue.contains(searchingValue);
		return result;
	}

	/**
	 * Recognises createdon, filename, description and language, compared after trimming and
	 * lower-casing, so " FileName " selects the file name; any other name gives "". createdon
	 * holds the CASUtils text set in getScheduledImports, so searches match that formatted form,
	 * and an unset field comes back as null.
	 */
	private String getFieldValue(String sessionID, ImportSetModel imp,
			String fieldName) throws Exception {
		String result = EMPTY_STRING;

		if ("createdon".equals(fieldName.trim().toLowerCase())) {
			result = imp.getCreatedon();

		} else if ("filename".equals(fieldName.trim().toLowerCase())) {
			result = imp.getFileName();

		} else if ("description".equals(fieldName.trim().toLowerCase())) {
			result = imp.getDescription();

		} else if ("language".equals(fieldName.trim().toLowerCase())) {
			result = imp.getLanguage();

		}

		return result;
	}

	/**
	 * Deletes the import log of each model's import set; the list must not be null. The first
	 * ServerException stops the loop and is rethrown as GWTException.
	 */
	@Override
	public void deleteImportlog(String sessionID, List<ImportSetModel> ids)
			throws GWTException {
		try {
			for (ImportSetModel imp : ids) {

				pubPlannerFacade.deleteImportlog(sessionID, imp.getId());
			}
		} catch (ServerException e) {
			LOGGER.error("Error in deleteImportlog " + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

	}

}
