package model.transferobjects;

import java.io.Serializable;

/**
 * A group of the identity manager. A root group is its own parent.
 */
public class IMGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The group id. */
	private final Short groupId;
	/** The parent group id. */
	private final Short parentGroupId;
	/** The group name. */
	private final String name;
	/** The unique identifier by which the code knows the group. */
	private final Short identifier;

	/**
	 * Creates a group.
	 * 
	 * @param groupId
	 *            the group id
	 * @param parentGroupId
	 *            the parent group id (the group id itself for a root group)
	 * @param name
	 *            the group name
	 * @param identifier
	 *            the unique identifier
	 */
	public IMGroup(Short groupId, Short parentGroupId, String name, Short identifier) {
		this.groupId = groupId;
		this.parentGroupId = parentGroupId;
		this.name = name;
		this.identifier = identifier;
	}

	/** @return the group id */
	public Short getGroupId() {
		return groupId;
	}

	/** @return the parent group id */
	public Short getParentGroupId() {
		return parentGroupId;
	}

	/** @return the group name */
	public String getName() {
		return name;
	}

	/** @return the unique identifier */
	public Short getIdentifier() {
		return identifier;
	}

}
