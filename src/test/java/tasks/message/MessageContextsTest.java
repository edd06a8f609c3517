package tasks.message;

import java.util.Collections;

import org.junit.Assert;
import org.junit.Test;

import controller.exceptions.DIFException;
import model.DIFDatabase;
import tasks.BaseDIFContext;

public class MessageContextsTest {

	/** A message context reads the user, a request of the user's details and the message's parameters, and keeps the task's output. */
	@Test
	public void messageContext() throws Exception {
		MessageDIFContext context = new MessageDIFContext(new QueryMessage("1", "saldo", Collections.singletonMap("conta", "123")), 1L);

		Assert.assertEquals("admin", context.getDIFUser().getLogin());
		Assert.assertEquals("210000000", context.getDIFUser().getUserDetail("telefone"));
		Assert.assertEquals("123", context.getDIFRequest().getStringAttribute("conta"));
		Assert.assertEquals("210000000", context.getDIFRequest().getStringAttribute("telefone"));
		context.getTaskContext().getOutputHandler().put("body", "Saldo: 10");
		Assert.assertEquals("Saldo: 10", context.getOutputHandler().get("body"));
	}

	/** An alert context reads the alert's user and parameters, and keeps the task's output. */
	@Test
	public void alertContext() throws Exception {
		AlertContext context = new AlertContext(new AlertRequest("2", Collections.singletonMap("prazo", "amanha")));

		Assert.assertEquals("utilizador", context.getDIFUser().getLogin());
		Assert.assertEquals("220000000", context.getDIFUser().getUserDetails().get("telefone"));
		Assert.assertEquals("amanha", context.getDIFRequest().getStringAttribute("prazo"));
		context.getTaskContext().getOutputHandler().put("subject", "Alerta");
		Assert.assertEquals("Alerta", context.getOutputHandler().get("subject"));
	}

	/** A user the identity manager cannot read refuses the log with a DIFException, and is read again on the next call. */
	@Test
	public void userNotRead() throws Exception {
		// Made before the table is renamed, so the last assertion checks this same context once
		// the table is back.
		AlertContext alert = new AlertContext(new AlertRequest("2", null));
		// Without IM_USER no user can be read; the finally block renames it back even when an
		// assertion fails.
		DIFDatabase.execute("ALTER TABLE IM_USER RENAME TO IM_USER_OFF");
		try {
			for (BaseDIFContext<?, ?> context : new BaseDIFContext<?, ?>[] { new MessageDIFContext(new QueryMessage("1", "saldo"), 1L), alert })
				try {
					context.getDIFLog();
					// Reached only when getDIFLog returns normally.
					Assert.fail();
				} catch (DIFException e) {
				}
		} finally {
			DIFDatabase.execute("ALTER TABLE IM_USER_OFF RENAME TO IM_USER");
		}
		// The read failed above, yet the same context reads the user now, so the failure is not
		// kept.
		Assert.assertEquals("utilizador", alert.getDIFUser().getLogin());
	}
}
