package is.jacek.markowski.dictionary.keepest.mainActivity.util;

import e.c.a.s.a_2;

/**
 * Declares no members; all behaviour comes from the superclass.
 */
public class GlideDummy extends a_2 {

}
