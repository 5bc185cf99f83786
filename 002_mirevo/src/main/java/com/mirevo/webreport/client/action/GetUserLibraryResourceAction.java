/*
 * Answers with the names of the resources the current user has uploaded, wrapped under the key
 * "data" in a Message. The user and locale fields are read only after checkActionEnv returns
 * without error. If the check fails, an error message is written instead.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.RName;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.Message;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GetUserLibraryResourceAction extends AbstractAction{

    public int doAction(ServletRequest request, ServletResponse response){
        try {
            checkActionEnv(request);
        }catch(WRException e){
            return writeErrorMessage(response, e, locale);
        }

        List<RName> uploadResources = ClientContext.getUserUploadResources(request,user.getUserID());
        // Only each RName's name is sent, so an empty upload list gives an empty "data" list
        // rather than an error.
        ArrayList list = new ArrayList();
        for(RName rn:uploadResources)
            list.add(rn.getName());

        return writeMessage(response,new Message(new ResultObjectImpl("data",list), this.locale));
    }
}
