/*
 * Runs as a job thread that passes every identity-manager user through ValidateUser.processInfo
 * and reports progress to the job's process listener. A failure on one user is logged and counted,
 * and the loop goes on to the next user. A ModuleException from listing or counting the users ends
 * the run early. The finally block still logs the end, sets state 4 (the value DIFJob treats as
 * finished), tells the listener the process finished and calls ValidateUser.terminate.
 */
package tasks.difadmin;

import model.transferobjects.IMUserIterator;

import modules.exceptions.ModuleException;
import modules.identitymanager.interfaces.IdentityManagerModule;

import tasks.dynamicinfo.ValidateUser;
import tasks.job.DIFJobErrorMessage;
import tasks.job.DIFJobProcessThread;
import tasks.modules.DIFModules;

public class DIFValidateDynamicInfo extends DIFJobProcessThread {

  private final IdentityManagerModule im = DIFModules.identityManager();

  @Override
  public void run() {

    this.setProcessState((byte) 1);

    try {

      IMUserIterator userEnum = im.user().getAll();

      // Progress messages go through logProcessError as well, with an empty detail string.
      super.getDifProcessListener().logProcessError(new DIFJobErrorMessage("Calcular total utilizadores", ""));
      // The total is set from the iterator's count before any user is processed, so the listener's
      // counter can be compared against it.
      this.setTotalItens(new Long(userEnum.count().intValue()));

      super.getDifProcessListener().logProcessError(new DIFJobErrorMessage("Inicio do processo", ""));

      while (userEnum.hasNext()) {

        Long userId = userEnum.next();

        try {

          // false is passed as onlyOneUser, because this run covers all users.
          ValidateUser.processInfo(userId, false);

          // One less item to process
          userEnum.remove();

        } catch (Exception e) {

          super.getDifProcessListener().logProcessError(new DIFJobErrorMessage("Erro no procesamento do utilizador " + userId.toString(), e.getMessage()));

          e.printStackTrace();
        } finally {

          // Runs in finally, so failed users are counted as processed too.
          super.getDifProcessListener().processedItem();
        }

      }

    } catch (ModuleException e) {

      super.getDifProcessListener().logProcessError(new DIFJobErrorMessage("Erro no procesamento ", e.getMessage()));

      e.printStackTrace();
      // Returning here still runs the finally block below.
      return;
    } finally {

      super.getDifProcessListener().logProcessError(new DIFJobErrorMessage("Fim do processo", ""));
      super.setProcessState((byte) 4);
      super.getDifProcessListener().processFinished();
      ValidateUser.terminate();
    }
  }
}
