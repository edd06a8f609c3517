package tasks.businessobjects;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.DIFDatabase;
import model.exceptions.DIFModelException;
import model.transferobjects.IMGroup;

import modules.exceptions.ModuleException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tasks.modules.DIFModules;

/**
 * Tasks shared by the administration business objects: each appends a list to the task's XML document.
 */
public final class DIFBOCommonTasks {

	private DIFBOCommonTasks() {
	}

	/**
	 * Appends the provider's applications, each with its medias:<br>
	 * &lt;Aplicacoes&gt;&lt;L id="..." nome="..."&gt;&lt;Media id="..." nome="..."/&gt;...&lt;/L&gt;...&lt;/Aplicacoes&gt;
	 * 
	 * @param dom the task's XML document
	 * @param parent the element the list is appended to
	 * @param provider the provider id
	 * @throws DIFModelException if the model cannot be read
	 */
	public static void getApplicationMedias(Document dom, Element parent, Short provider) throws DIFModelException {
		Element element = dom.createElement("Aplicacoes");

		try (Connection con = DIFDatabase.getConnection();
				PreparedStatement ps = DIFDatabase.prepareStatement(con,
						"SELECT A.APPLICATION_ID, A.NAME, M.MEDIA_ID, M.NAME FROM APPLICATION A"
								+ " LEFT JOIN APPLICATION_MEDIA AM"
								+ " ON AM.PROVIDER_ID = A.PROVIDER_ID AND AM.APPLICATION_ID = A.APPLICATION_ID"
								+ " LEFT JOIN MEDIA M ON M.MEDIA_ID = AM.MEDIA_ID"
								+ " WHERE A.PROVIDER_ID = ? ORDER BY A.APPLICATION_ID, M.MEDIA_ID",
						provider);
				ResultSet rs = ps.executeQuery()) {
			Element application = null;
			String applicationId = null;

			while (rs.next()) {
				if (!rs.getString(1).equals(applicationId)) {
					applicationId = rs.getString(1);
					application = dom.createElement("L");
					application.setAttribute("id", applicationId);
					application.setAttribute("nome", rs.getString(2));
					element.appendChild(application);
				}
				if (rs.getString(3) != null) {
					Element media = dom.createElement("Media");
					media.setAttribute("id", rs.getString(3));
					media.setAttribute("nome", rs.getString(4));
					application.appendChild(media);
				}
			}
		} catch (SQLException e) {
			throw new DIFModelException("Error reading the applications of provider " + provider, e);
		}
		parent.appendChild(element);
	}

	/**
	 * Appends the groups of the identity manager:<br>
	 * &lt;Grupos&gt;&lt;L groupId="..." groupName="..."/&gt;...&lt;/Grupos&gt;
	 * 
	 * @param dom the task's XML document
	 * @param parent the element the list is appended to
	 * @throws ModuleException if the groups cannot be read
	 */
	public static void getGroups(Document dom, Element parent) throws ModuleException {
		appendGroups(dom, parent, "Grupos");
	}

	/**
	 * Appends the groups that can be a user's default group (all the groups of the identity manager), in
	 * the form of {@link #getGroups(Document, Element)} under a &lt;GruposBase&gt; element.
	 * 
	 * @param dom the task's XML document
	 * @param parent the element the list is appended to
	 * @throws ModuleException if the groups cannot be read
	 */
	public static void getBaseGroups(Document dom, Element parent) throws ModuleException {
		appendGroups(dom, parent, "GruposBase");
	}

	/**
	 * Appends the groups of the identity manager under an element of the given name.
	 */
	private static void appendGroups(Document dom, Element parent, String elementName) throws ModuleException {
		ArrayList<IMGroup> groups = DIFModules.identityManager().group().getAll();
		Element element = dom.createElement(elementName);

		for (IMGroup group : groups) {
			Element line = dom.createElement("L");
			line.setAttribute("groupId", String.valueOf(group.getGroupId()));
			line.setAttribute("groupName", group.getName());
			element.appendChild(line);
		}
		parent.appendChild(element);
	}
}
