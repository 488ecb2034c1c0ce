/*
 * Ten package-level static Provider slots, null until assigned, shared by all code in the class
 * loader.
 */
package unnamed;

final class ProviderHolder {
  static Provider providerA;

  static Provider providerB;

  static Provider providerC;

  static Provider providerD;

  static Provider providerE;

  static Provider providerF;

  static Provider providerG;

  static Provider providerH;

  static Provider providerI;

  static Provider providerJ;

}
