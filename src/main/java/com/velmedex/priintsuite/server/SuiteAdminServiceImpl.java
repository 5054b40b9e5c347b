/*
 * Reports the licensed suite modules. Each line of cometserver.lic, resolved against the process
 * working directory, becomes a key mapped to "1", and the release constant is added under
 * SUITE-VERSION.
 */
package com.velmedex.priintsuite.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.cas.server.Constants;
import com.velmedex.priintsuite.client.SuiteAdminService;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuiteAdminServiceImpl extends RemoteServiceServlet implements
		SuiteAdminService {
	private static final String ERROR = "Error: ";
	private static final String SUITE_VERSION_KEY = "SUITE-VERSION";
	private static final long serialVersionUID = 2888242127077429029L;
	private final static Logger LOGGER = LoggerFactory.getLogger(SuiteAdminServiceImpl.class);

	public SuiteAdminServiceImpl(){
		super();
	}
	
	@Override
	public HashMap<String, String> getSuiteModules() {
		File f = new File("cometserver.lic");
		HashMap<String, String> hm = new HashMap<String, String>();
		// The existence check only prints to standard output; reading is attempted either way.
		if(f.exists()){			
			System.out.println("file exist true");
		}
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		try {
			fstream = new FileInputStream("cometserver.lic");
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;			
			// Repeated lines collapse into one key.
			while ((strLine = br.readLine()) != null) {
				hm.put(strLine, "1");
			}
			in.close();
		} catch (Exception e) {
			LOGGER.error(ERROR+e.getMessage());
		}finally{
			try{
				if(null != fstream){
					fstream.close();
				}
			}catch(IOException e){
				LOGGER.error(ERROR+e.getMessage());
			}
			try{
				if(null != in){
					in.close();
				}
			}catch(IOException e){
				LOGGER.error(ERROR+e.getMessage());
			}
			try{
				if(null != br){
					br.close();
				}
			}catch(IOException e){
				LOGGER.error(ERROR+e.getMessage());
			}
			
		}
		// Added last, so a licence line reading exactly SUITE-VERSION gets the release as its
		// value.
		hm.put(SUITE_VERSION_KEY, Constants.RELEASE);
		return hm;
	}

}
