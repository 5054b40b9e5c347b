package com.velmedex.report.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.server.GWTExceptionAdapter;
import com.velmedex.report.client.MailService;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTodo;
import com.velmedex.server.exception.ServerException;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The implementation of the RPC service.
 */
public class MailServiceImpl extends RemoteServiceServlet implements MailService {
    private static final Logger LOGGER = LoggerFactory.getLogger(MailServiceImpl.class);
    private static final String ERROR = "Error: ";
    private static final long serialVersionUID = 1L;

    @EJB
    PublishingPlannerFacadeLocal pubPlannerFacade;

    @Override
    public List<PersonModel> getMailRecipientsForToDo(String sessionID, String todoId) throws GWTException {

        List<PersonModel> models = new ArrayList<PersonModel>();

        List<String> personIds = new ArrayList<String>();

        try {
            WfmTodo wfmTodo = pubPlannerFacade.getTodoById(sessionID, todoId);
            if (wfmTodo != null && wfmTodo.getTodoType() != null && wfmTodo.getTodoType() == 1) {
                // todo type 1: the person with id "1" is the only recipient
                models.add(getPersonmodel(sessionID, "1", true));
            } else {

                personIds = pubPlannerFacade.getPersonsForTodo(sessionID, todoId);
                if (personIds != null) {
                    for (int i = 0; i < personIds.size(); i++) {
                        models.add(getPersonmodel(sessionID, personIds.get(i), false));
                    }
                }
            }

            return models;
        } catch (ServerException e) {
            LOGGER.error(ERROR + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }
    }

    /**
     * get the EJB WfmPerson by id, then build and return PersonModel.
     */
    private PersonModel getPersonmodel(String sessionID, String perID, boolean isCreateToDo) throws ServerException {

        // One facade call per recipient; the person's name, email and id are copied into the
        // client model along with the creator flag.
        WfmPerson per = pubPlannerFacade.getPersonById(sessionID, perID);
        PersonModel perModel = new PersonModel();
        perModel.setName(per.getName());
        perModel.setMail(per.getEmail());
        perModel.setID(per.getId());
        perModel.setIsCreateTodo(isCreateToDo);
        return perModel;
    }
}
