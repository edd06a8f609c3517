package model.ejb.session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.ejb.FinderException;

import model.exceptions.DIFModelException;
import model.interfaces.ParameterData;
import model.interfaces.ServiceBMPData;
import model.interfaces.StageData;

import org.junit.Assert;
import org.junit.Test;

public class ModelTest {

	private static StageDataSessionLocal stage(String service, int stage) throws Exception {
		StageDataSessionLocal data = StageDataSessionUtil.getLocalHome().create();
		data.initialize((short) 1, (short) 1, (short) 1, service, (short) stage, null, "pt");
		return data;
	}

	/** A seeded stage gives its business object, view, parameters, flags, messages in its language and error view. */
	@Test
	public void stageData() throws Exception {
		StageDataSessionLocal stage = stage("aplicacoes", 1);
		StageData data = stage.getStageData();
		Assert.assertEquals("tasks.businessobjects.DIFBOListaAplicacaoMedia", data.getBusinessObject());
		Assert.assertEquals("admin/stage.jsp", data.getView());
		Assert.assertEquals(Integer.valueOf(3), data.getServiceConfigurationId());
		HashMap<String, String> params = new HashMap<String, String>();
		for (ParameterData p : stage.getParameters())
			params.put(p.getKey(), p.getValue());
		Assert.assertEquals("1", params.get("provider"));
		Assert.assertEquals("1800", params.get("SE_TIMEOUT"));
		Assert.assertTrue(data.isDebug() && data.getCallBack() && data.isHasSession() && data.isHasAuthorize());
		Assert.assertEquals("Aplicações e medias", stage.getStageMessages(false).get("TITULO"));
		Assert.assertEquals("difcore/menuerror.jsp", stage.getStageErrorView());
		Assert.assertEquals("Aplicações", stage.getServiceName());
	}

	/** An unknown stage is refused. */
	@Test(expected = DIFModelException.class)
	public void unknownStage() throws Exception {
		stage("aplicacoes", 9);
	}

	/** A service configuration made public is read back as public, and private again. */
	@Test
	public void servicePublic() throws Exception {
		ServiceSessionLocal services = ServiceSessionUtil.getLocalHome().create();
		Assert.assertFalse(ServiceSessionBean.isServicePublic(3));
		services.updateServiceConfigurationPublico(3, true);
		Assert.assertTrue(ServiceSessionBean.isServicePublic(3));
		Assert.assertTrue(services.getServiceConfiguration(3).getPublico());
		services.updateServiceConfigurationPublico(3, false);
		Assert.assertFalse(services.getServiceConfiguration(3).getPublico());
		Assert.assertFalse(ServiceSessionBean.isServicePublic(99));
	}

	/** The operations are those a group of the user holds; an unknown service configuration is not found. */
	@Test
	public void credentials() throws Exception {
		CredentialSessionLocal credentials = CredentialSessionUtil.getLocalHome().create();
		Assert.assertEquals("ACESSO", credentials.getUserOperations(1, 1L, new ArrayList<Short>(Arrays.asList((short) 2, (short) 1))).get(0).getName());
		Assert.assertTrue(credentials.getUserOperations(1, 2L, new ArrayList<Short>(Arrays.asList((short) 1))).isEmpty());
		try {
			credentials.getUserOperations(99, 1L, null);
			Assert.fail();
		} catch (FinderException e) {
		}
	}

	/** The name and description saved in one language are read back in it; the other language keeps its own. */
	@Test
	public void serviceMessages() throws Exception {
		ServiceSessionLocal services = ServiceSessionUtil.getLocalHome().create();
		ServiceBMPData service = services.getService((short) 1, "servicos");
		services.updateServiceMessage((short) 1, service.getNameMessageId(), service.getDescriptionMessageId(), (short) 2, "Svc", "Svc text");
		ServiceBMPData english = services.getService((short) 1, "servicos", (short) 2);
		Assert.assertEquals("Svc", english.getName());
		Assert.assertEquals("Svc text", english.getDescriptionMessage());
		Assert.assertEquals("Serviços", services.getService((short) 1, "servicos", (short) 1).getName());
	}
}
