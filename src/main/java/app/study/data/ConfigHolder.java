/*
 * Empty class with no members; LocaleSettings accepts one but ignores it.
 */
package app.study.data;

public class ConfigHolder {
}
