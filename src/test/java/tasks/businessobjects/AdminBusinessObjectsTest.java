/*
 * Runs the administration business objects for users, services and applications through the full
 * task controller, as admin, and checks their alerts, XML output and stored data. Each case builds
 * a request for a service and stage, runs it with DIFTasks, and reads the resulting context. XML
 * is read by XPath under the response's ExecBusinessLogic element. Stored state is read back
 * through the identity manager or the service session. Several tests change the seeded users and
 * services and leave the changes in place.
 */
package tasks.businessobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import controller.DIFTasks;
import controller.exceptions.DIFException;
import controller.exceptions.TaskException;

import java.util.Arrays;
import java.util.HashSet;

import model.ejb.session.ServiceSessionLocal;
import model.ejb.session.ServiceSessionUtil;
import model.transferobjects.IMUser;

import modules.identitymanager.interfaces.IdentityManagerUser;

import org.junit.Test;
import org.w3c.dom.Document;

import tasks.DIFContext;
import tasks.DIFTestSupport;
import tasks.modules.DIFModules;

import util.xml.XMLUtil;

public class AdminBusinessObjectsTest {

	/**
	 * Puts admin's credentials in the session before the context is built, so the business objects
	 * run for the admin user. Returns the context for its alerts, response and redirector.
	 */
	private static DIFContext execute(String service, int stage, String... params) throws Exception {
		DIFContext ctx = DIFTestSupport.context(DIFTestSupport.loggedIn(DIFTestSupport.request(service, stage, params), "admin", "admin"));
		new DIFTasks().executeBusinessLogic(ctx);
		return ctx;
	}

	/**
	 * Prefixes the path with /Digitalis/Response/ExecBusinessLogic/. For example, Status/text()
	 * reads /Digitalis/Response/ExecBusinessLogic/Status/text() in the response DOM.
	 */
	private static String xml(DIFContext ctx, String xpath) throws Exception {
		Document dom = ctx.getDIFResponse().getXmlDom();
		return XMLUtil.getElementAttrValue(dom, "/Digitalis/Response/ExecBusinessLogic/" + xpath);
	}

	private static DIFContext saveUser(String login, String password2) throws Exception {
		// idUtilizador 0 makes this a new user, with base group 1 and first password pw. urlParam
		// carries the extra groups 4 and 5 as an encoded parameter string.
		return execute("utilizadores", 1, "gravar", "1", "idUtilizador", "0", "nomeForm", "Novo", "nomeAcessoForm", login, "baseGroup", "1",
				"password1", "pw", "password2", password2, "urlParam", "&userGroups_0=4&userGroups_1=5&");
	}

	private static IdentityManagerUser users() throws Exception {
		return DIFModules.identityManager().user();
	}

	/** Saving a new user creates it with its base group and the listed groups; a taken login name alerts "24"; two passwords that differ are refused. */
	@Test
	public void editarUtilizadorCreatesUser() throws Exception {
		DIFContext ctx = saveUser("novo", "pw");
		IMUser user = users().getByLoginname("novo");
		assertTrue(ctx.getAlertList().contains("SUCESSO"));
		// Expects base group 1 plus the listed groups 4 and 5. The sets are compared so that order
		// does not matter.
		assertEquals(new HashSet<Short>(Arrays.asList((short) 1, (short) 4, (short) 5)), new HashSet<Short>(users().getGroups(user.getUserId())));
		// admin already exists, so saving that login name again raises alert 24 instead of
		// SUCESSO.
		assertTrue(saveUser("admin", "pw").getAlertList().contains("24"));
		assertTrue(saveUser("outro", "px").getAlertList().contains("PROBLEMA_ADICIONAR_ALTERAR"));
		// The passwords pw and px differ, so the save is refused and no user outro is stored.
		assertNull(users().getByLoginname("outro"));
	}

	/**
	 * Creates a user directly through the identity manager, without the business object, with
	 * password pw and base group 1. Returns the generated id.
	 */
	private static Long newUser(String login) throws Exception {
		IMUser user = new IMUser();
		user.setLoginName(login);
		user.setUserName(login);
		user.setGroupId((short) 1);
		return users().create(user, "pw").getUserId();
	}

	private static DIFContext editUser(Long id, String nome, String password1, String password2) throws Exception {
		// Edits an existing user. The login name stays editar, and only the name and the two
		// passwords vary between calls.
		return execute("utilizadores", 1, "gravar", "1", "idUtilizador", id.toString(), "nomeForm", nome, "nomeAcessoForm", "editar", "baseGroup", "1",
				"password1", password1, "password2", password2);
	}

	/** Editing a user with both passwords empty keeps its password; two passwords that differ or an empty name are refused. */
	@Test
	public void editarUtilizadorUpdatesUser() throws Exception {
		Long id = newUser("editar");
		assertTrue(editUser(id, "Novo", "", "").getAlertList().contains("SUCESSO"));
		// Logging in with pw still works, which shows that empty passwords kept the old one. The
		// stored name reads novo in lower case although Novo was sent.
		assertEquals("novo", users().getByLoginnameAndPassword("editar", "pw").getUserName());
		assertTrue(editUser(id, "Outro", "a", "b").getAlertList().contains("PROBLEMA_ADICIONAR_ALTERAR"));
		assertTrue(editUser(id, "", "", "").getAlertList().contains("OBRIGATORIO"));
		// Neither refused edit changed the name saved by the first edit.
		assertEquals("novo", users().getById(id).getUserName());
	}

	/** Without gravar the user, its groups and its details are shown. */
	@Test
	public void editarUtilizadorShowsUser() throws Exception {
		// Without gravar, the stage only reads user 1 and writes it to the output.
		DIFContext ctx = execute("utilizadores", 1, "idUtilizador", "1", "_DEBUG_", "1");
		assertEquals("OK", xml(ctx, "Status/text()"));
		assertEquals("admin", xml(ctx, "Output/User/L/@NomeAcesso"));
		// admin's default group is 2, listed under the name Administradores, and its telefone
		// detail is 210000000.
		assertEquals("2", xml(ctx, "Output/User/L/@IdGrupoDefault"));
		assertEquals("Administradores", xml(ctx, "Output/UserGroups/L[@groupId='2']/@groupName"));
		assertEquals("210000000", xml(ctx, "Output/UserDetail/L[@Key='telefone']/@Value"));
	}

	/** The user given is removed; without idUtilizador init fails. */
	@Test
	public void apagarUtilizadorRemovesUser() throws Exception {
		Long id = newUser("apagar");
		// Stage 2 of utilizadores deletes the user named by idUtilizador.
		execute("utilizadores", 2, "idUtilizador", id.toString());
		assertNull(users().getById(id));
		// Without idUtilizador the failure is not thrown. It is reported in the response with
		// status ERROR and error code Init.
		DIFContext ctx = execute("utilizadores", 2, "_DEBUG_", "1");
		assertEquals("ERROR", xml(ctx, "Status/text()"));
		assertEquals("Init", xml(ctx, "Error/Code/text()"));
	}

	/** The service configuration is shown with the success alert; an unknown one fails in the validator. */
	@Test
	public void alterarServicoShowsService() throws Exception {
		// sucesso=true makes the stage add the SUCESSO alert beside the service it shows.
		DIFContext ctx = execute("servicos", 2, "serviceConfigurationId", "1", "sucesso", "true", "_DEBUG_", "1");
		assertEquals("Users", xml(ctx, "Output/Servico/L/@Nome"));
		assertEquals("User management", xml(ctx, "Output/Servico/L/@Descricao"));
		assertEquals("false", xml(ctx, "Output/Servico/L/@Publico"));
		assertTrue(ctx.getAlertList().contains("SUCESSO"));
		// Service configuration 99 does not exist, so the call must throw. The exception carries
		// context 8 and wraps a TaskException.
		try {
			execute("servicos", 2, "serviceConfigurationId", "99");
			fail();
		} catch (DIFException e) {
			assertEquals(8, e.getContext());
			assertTrue(e.getCause() instanceof TaskException);
		}
	}

	/** The name, description and public flag are saved and the request is redirected to stage 2. */
	@Test
	public void gravarServicoSavesAndRedirects() throws Exception {
		// Saving configuration 2 changes the servicos service of application 1 and its public
		// flag. It then redirects to stage 2 with the id and sucesso=true.
		DIFContext ctx = execute("servicos", 1, "serviceConfigurationId", "2", "nome", "Servicos DIF", "descricao", "Nova descricao", "Publico", "true");
		assertTrue(ctx.getDIFRequest().isRedirection());
		assertEquals(Short.valueOf((short) 2), ctx.getRedirector().getStage());
		assertEquals("2", ctx.getRedirector().getParameters().get("serviceConfigurationId"));
		assertEquals("true", ctx.getRedirector().getParameters().get("sucesso"));
		ServiceSessionLocal services = ServiceSessionUtil.getLocalHome().create();
		// Reads the name and description back for application 1, in the request's language.
		assertEquals("Servicos DIF", services.getService((short) 1, "servicos", ctx.getDIFRequest().getLanguageId()).getName());
		assertEquals("Nova descricao", services.getService((short) 1, "servicos", ctx.getDIFRequest().getLanguageId()).getDescriptionMessage());
		assertTrue(services.getServiceConfiguration(2).getPublico());
	}

	/** The provider's applications are listed with their medias; without a provider init is false. */
	@Test
	public void listaAplicacaoMediaListsApplications() throws Exception {
		// Application 1 lists media 1 as Web and media 3 as PDA.
		DIFContext ctx = execute("aplicacoes", 1, "_DEBUG_", "1");
		assertEquals("Web", xml(ctx, "Output/Aplicacoes/L[@id='1']/Media[@id='1']/@nome"));
		assertEquals("PDA", xml(ctx, "Output/Aplicacoes/L[@id='1']/Media[@id='3']/@nome"));
		// The object is placed on the task context of a plain, not logged-in request and init is
		// called directly, outside the controller. It must answer false.
		DIFBOListaAplicacaoMedia bo = new DIFBOListaAplicacaoMedia();
		bo.setContext(DIFTestSupport.context(DIFTestSupport.request("utilizadores", 1)).getTaskContext());
		assertFalse(bo.init());
	}
}
