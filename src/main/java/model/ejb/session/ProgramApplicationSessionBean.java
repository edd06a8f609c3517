/*
 * Reads the programs of one application from the PROGRAM table, on a connection that closes with
 * the try block, in program id order; each program carries only its error view, and a database
 * error becomes a DIFModelException.
 */
package model.ejb.session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.DIFDatabase;
import model.exceptions.DIFModelException;
import model.interfaces.ProgramData;

/**
 * The ProgramApplicationSession bean, over the model's database.
 */
public class ProgramApplicationSessionBean implements ProgramApplicationSessionLocal {

	public ArrayList<ProgramData> getProgramsOfApplication(Short provider, Short application)
			throws DIFModelException {
		ArrayList<ProgramData> programs = new ArrayList<ProgramData>();

		try (Connection con = DIFDatabase.getConnection();
				PreparedStatement ps = DIFDatabase.prepareStatement(con,
						"SELECT ERROR_VIEW FROM PROGRAM WHERE PROVIDER_ID = ? AND APPLICATION_ID = ? ORDER BY PROGRAM_ID",
						provider, application);
				ResultSet rs = ps.executeQuery()) {
			// An application with no programs gives an empty list, not an error.
			while (rs.next())
				programs.add(new ProgramData(rs.getString(1)));
		} catch (SQLException e) {
			throw new DIFModelException("Error reading the programs of application " + application, e);
		}
		return programs;
	}
}
