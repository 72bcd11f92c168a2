package hr.garlador.android.integrity.scan.result

import hr.garlador.android.integrity.scan.flow.result.PrimaryResultSource

/**
 * The online verdict source an IntegrityClient holds (IntegrityClient.verifier). Nothing in the
 * tree implements it: the factory builds the facade without a client, so only the offline source
 * (ResultSourceB) runs.
 */
interface ResultSourceA : PrimaryResultSource
