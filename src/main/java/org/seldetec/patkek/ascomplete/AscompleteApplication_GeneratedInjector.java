package org.seldetec.patkek.ascomplete;

/**
 * The generated injector interface.
 */
public interface AscompleteApplication_GeneratedInjector {}
