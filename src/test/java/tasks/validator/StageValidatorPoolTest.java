package tasks.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tasks.DIFContext;
import tasks.DIFTestSupport;

public class StageValidatorPoolTest {

	/** The validator registered for aplicacoes stage 1 is given for that stage only, and refuses its context. */
	@Test
	public void givesRegisteredValidator() throws Exception {
		StageValidatorPool pool = StageValidatorPool.getInstance();
		StageContext stage = StageValidatorPool.createStageContext((short) 1, (short) 1, (short) 1, "aplicacoes", (short) 1, null);
		StageValidator validator = pool.getValidator(stage);
		assertTrue(validator instanceof RefusingTestValidator);
		assertNull(pool.getValidator(StageValidatorPool.createStageContext((short) 1, (short) 1, (short) 1, "aplicacoes", (short) 2, null)));
		DIFContext ctx = DIFTestSupport.context(DIFTestSupport.request("aplicacoes", 1));
		stage.setStageDataSession(ctx.getStage());
		assertFalse(validator.checkContext(ctx.createTaskContext(), stage, ctx.getSecurityMapper().getAllStringParameters()));
	}
}
