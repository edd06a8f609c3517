/*
 * Holds fixed group identifiers and, in GroupsIds, the group ids the identity manager returns for
 * them. The nested class's fields are resolved once, when GroupsIds is first used, and keep those
 * values afterwards.
 */
package tasks.core;

import modules.exceptions.ModuleException;

import tasks.modules.DIFModules;

public class GroupConstants {

	public static final Short ADMIN_IDENTIFIER = (short) 1;

	public static final Short DIFUSER_IDENTIFIER = (short) 10;
	
	public static final Short GES_CONTEUDOS_IDENTIFIER = (short) 18;

	public static final Short GES_NOTICIAS_IDENTIFIER = (short) 16;
	
	public static final Short GUEST_IDENTIFIER = (short) 2;
	
	public static final Short USER_REGISTO_INCOMPLETO_IDENTIFIER = (short) 24;

	public static class GroupsIds {

		public static final Short ADMIN_GROUPID = getGroupId(ADMIN_IDENTIFIER);

		public static final Short DIFUSER_GROUPID = getGroupId(DIFUSER_IDENTIFIER);

		public static final Short GES_CONTEUDOS_GROUPID = getGroupId(GES_CONTEUDOS_IDENTIFIER);
		
		public static final Short GES_NOTICIAS_GROUPID = getGroupId(GES_NOTICIAS_IDENTIFIER);
		
		public static final Short GUEST_GROUPID = getGroupId(GUEST_IDENTIFIER);
		
        public static final Short USER_REGISTO_INCOMPLETO_GROUPID = getGroupId(USER_REGISTO_INCOMPLETO_IDENTIFIER);

		/**
		 * A ModuleException yields null, so that constant stays null from then on and callers must
		 * allow for it.
		 */
		private static Short getGroupId(Short identifier) {
			try {
				return DIFModules.identityManager().group()
						.getByUniqueIdentifier(identifier);
			} catch (ModuleException e) {
				return null;
			}
		}
	}

}
