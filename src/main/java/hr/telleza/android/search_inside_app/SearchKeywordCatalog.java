/*
 * Builds one fixed, in-memory search catalog and exposes it through a single static getter. Each
 * catalog entry is a SearchEntry that pairs an id string with a HashMap from six language codes
 * (ro, en, de, fr, it, hu) to keyword lists. The static field is filled once, during class
 * initialization. buildCatalogs calls each per-topic factory in a set order. Each factory fills
 * its map with lists made by toKeywordList and wraps it with its id. After that, getCatalogs
 * returns that same list on every call, so every caller shares one list and sees any change
 * another caller makes to it.
 */
package hr.telleza.android.search_inside_app;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so no instance is needed. Being abstract, the class cannot be created
 * with new, and nothing shown creates a subclass. Callers use it only through getCatalogs.
 */
public abstract class SearchKeywordCatalog {

    /**
     * Holds the 33 entries built by buildCatalogs. The JVM runs this initializer once and guards
     * it, so a thread that touches the class first still sees a fully built list. Because this
     * initializer runs in declaration order, a static field declared below it would still hold its
     * default value if a factory read it. The current factories read only literals. The raw List
     * type means nothing at compile time stops a non-SearchEntry element from being added.
     */
    private static final List catalogs = buildCatalogs();

    /**
     * Hands out the shared field itself, not a copy. It is a modifiable ArrayList, so an add,
     * remove or sort done by one caller changes what every later caller gets. With the raw type,
     * elements come back as Object and must be cast to SearchEntry before use.
     */
    public static List getCatalogs() {
        return catalogs;
    }

    /**
     * List order is the order of the add calls below, not the order in which the factories are
     * declared. For example, index 0 is the current-account entry, index 3 the external-accounts
     * entry and index 32 the recurring-payments entry. A new topic needs both a factory method and
     * an add call here; a factory that is never added never reaches getCatalogs. Each factory
     * allocates fresh maps and lists, so every call would build an independent list. Only the
     * field initializer calls this method.
     */
    private static List buildCatalogs() {
        // Sized by ArrayList's default growth. The 33 adds below never change the number of
        // entries after this method returns.
        List result = new ArrayList();
        result.add(currentAccountKeywords());
        result.add(cardAccountsKeywords());
        result.add(savingsAccountKeywords());
        result.add(externalAccountsKeywords());
        result.add(domesticPaymentsKeywords());
        result.add(foreignPaymentsKeywords());
        result.add(treasuryPaymentsKeywords());
        result.add(utilityPaymentsKeywords());
        result.add(barcodeScanningPaymentsKeywords());
        result.add(intercontTransferKeywords());
        result.add(sendMoneyKeywords());
        result.add(requestMoneyKeywords());
        result.add(aliasPayKeywords());
        result.add(cashWithdrawalKeywords());
        result.add(ghiseulKeywords());
        result.add(payAnyTaxesKeywords());
        result.add(exchangeRatesKeywords());
        result.add(onlineProductsKeywords());
        result.add(personalDataKeywords());
        result.add(accountStatementKeywords());
        result.add(transactionsListKeywords());
        result.add(helpKeywords());
        result.add(infoSmsKeywords());
        result.add(cardsKeywords());
        result.add(settingsKeywords());
        result.add(myDocumentsKeywords());
        result.add(contactKeywords());
        result.add(locationsKeywords());
        result.add(roPayKeywords());
        result.add(beneficiariesKeywords());
        result.add(templatesKeywords());
        result.add(frequentPaymentsKeywords());
        result.add(recurringPaymentsKeywords());
        // Nothing here checks ids or keywords for duplicates. The 33 ids written in the factories
        // are all different, and keeping them that way is done by hand when a factory is added.
        return result;
    }

    // ===== Pojedini katalozi =====

    private static SearchEntry contactKeywords() {
        // Every factory has the same shape: a fresh HashMap, one put per language code, and a new
        // SearchEntry built from a hand-written id and that map. The six keys are plain lowercase
        // strings. A HashMap lookup with any other code, or with different case such as EN,
        // returns null rather than falling back to another language. Putting the same code twice
        // would replace the earlier list. This entry has seven keywords in every language.
        Map kw = new HashMap();
        // List positions are not aligned across languages. Here ro, en, fr, it and hu begin with
        // their word for contact, while de begins with the call-center term and puts its contact
        // word last. An index into one language's list therefore does not find its translation in
        // another.
        kw.put("ro", toKeywordList("Contact", "call center", "telefon", "unitati", "sucursale", "agentii", "website"));
        kw.put("en", toKeywordList("Contact", "call center", "Phone", "unit", "branches", "Units", "website"));
        kw.put("de", toKeywordList("call center", "Telefon", "Einheiten", "Filialen", "Agenturen", "website", "Kontakt"));
        kw.put("fr", toKeywordList("Contact", "Centre d'appels", "Téléphone", "Unités", "Filiales", "Agences", "Site Web"));
        kw.put("it", toKeywordList("Contatto", "call center", "Telefono", "Unità", "Filiali", "Agenzie", "Sito web"));
        kw.put("hu", toKeywordList("Kapcsolat", "Ügyfélszolgálat", "Telefon", "Egységek", "Fióküzletek", "Ügynökségek", "Weboldal"));
        // The id is a literal, separate from the method name, so renaming the method leaves the id
        // unchanged.
        return new SearchEntry("search_in_app_contact", kw);
    }

    /**
     * Lists differ in length: seven keywords for ro and en, five for de, six for fr, it and hu.
     * The ro unit, branch and agency words are the same strings as in contactKeywords, so one
     * keyword can belong to two entries. Short tokens for cash machines also appear in the cards
     * and cash-withdrawal entries.
     */
    private static SearchEntry locationsKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("locatii", "unitati", "sucursale", "agentii", "atm", "atm-uri", "harta"));
        kw.put("en", toKeywordList("Locations", "unit", "branches", "Units", "atm", "ATMs", "Map"));
        kw.put("de", toKeywordList("Orte", "Einheiten", "Filialen", "ATM", "Karte"));
        kw.put("fr", toKeywordList("Lieux", "Unités", "Filiales", "Agences", "ATM", "Carte"));
        kw.put("it", toKeywordList("Luoghi", "Unità", "Filiali", "Agenzie", "ATM", "Mappa"));
        kw.put("hu", toKeywordList("Helyek", "Egységek", "Fióküzletek", "Ügynökségek", "ATM", "Térkép"));
        return new SearchEntry("search_in_app_locations", kw);
    }

    /**
     * Nine keywords in each language, running from the generic payment word through
     * currency-specific phrases to direct debit. The first keyword is the same string as the first
     * keyword of the foreign, treasury, utility and barcode payment entries; in en it is also
     * shared with the external-accounts and current-account entries. The money-transfer phrase and
     * the bare money word also appear in sendMoneyKeywords. The bare money word appears in
     * requestMoneyKeywords as well. A keyword therefore does not identify a single entry.
     */
    private static SearchEntry domesticPaymentsKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("plata", "plata lei", "transfer lei", "plata ron", "transfer ron", "transfer bani", "bani", "pay", "direct debit"));
        kw.put("en", toKeywordList("Payment", "Payment in lei", "Lei transfer", "Payment in RON", "RON transfer", "Money transfer", "Money", "Pay", "Direct Debit"));
        kw.put("de", toKeywordList("Zahlung", "Zahlung in Lei", "Überweisung in Lei", "Zahlung in RON", "Überweisung in RON", "Geldüberweisung", "Geld", "Bezahlen", "Lastschrift"));
        kw.put("fr", toKeywordList("Paiement", "Paiement en lei", "Virement en lei", "Paiement en RON", "Virement en RON", "Transfert d'argent", "Argent", "Payer", "Prélèvement automatique"));
        kw.put("it", toKeywordList("Pagamento", "Pagamento in lei", "Bonifico in lei", "Pagamento in RON", "Bonifico in RON", "Trasferimento di denaro", "Denaro", "Pagare", "Addebito diretto"));
        kw.put("hu", toKeywordList("Fizetés", "Fizetés lejben", "Leiban történő átutalás", "RON-ban történő fizetés", "RON átutalás", "Pénzátutalás", "Pénz", "Fizetni", "Közvetlen terhelés"));
        return new SearchEntry("search_in_app_domestic_payments", kw);
    }

    /**
     * ro and en hold sixteen keywords, de, fr, it and hu fifteen. The extra pair in ro and en is a
     * second phrase for euro payments. Currency codes here sit inside phrases, while
     * currentAccountKeywords lists the same codes as bare strings. Strings are stored exactly as
     * typed, spaces included, because neither this method nor toKeywordList trims or normalizes
     * anything.
     */
    private static SearchEntry foreignPaymentsKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("plata", "plata valuta", "transfer valuta", "plata EUR", "plata EURO", "plata USD", "plata HUF", "plata CHF", "plata CAD", "plata SEK", "plata DKK", "plata GBP", "plata PLN", "plati in alte monede", "alte monede", "pay"));
        kw.put("en", toKeywordList("Payment", "Payment in foreign currency", "Foreign currency transfer", "Payment in EUR", "EURO Payment", "Payment in USD", "Payment in HUF", "Payment in CHF", "Payment in CAD", "Payment in SEK", "Payment in DKK", "Payment in GBP", "Payment in PLN", "Payments in other currencies", "Other currencies", "Pay"));
        kw.put("de", toKeywordList("Zahlung", "Zahlung in Fremdwährung", "Fremdwährungsüberweisung", "Zahlung in EUR", "Zahlung in USD", "Zahlung in HUF", "Zahlung in CHF", "Zahlung in CAD", "Zahlung in SEK", "Zahlung in DKK", "Zahlung in GBP", "Zahlung in PLN", "Zahlungen in anderen Währungen", "Andere Währungen", "Bezahlen"));
        kw.put("fr", toKeywordList("Paiement", "Paiement en devise", "Virement en devise", "Paiement en EUR", "Paiement en USD", "Paiement en HUF", "Paiement en CHF", "Paiement en CAD", "Paiement en SEK", "Paiement en DKK", "Paiement en GBP", "Paiement en PLN", "Paiements en autres devises", "Autres devises", "Payer"));
        kw.put("it", toKeywordList("Pagamento", "Pagamento in valuta", "Bonifico in valuta", "Pagamento in EUR", "Pagamento in USD", "Pagamento in HUF", "Pagamento in  CHF", "Pagamento in CAD", "Pagamento in SEK", "Pagamento in DKK", "Pagamento in GBP", "Pagamento in  PLN", "Pagamenti in altre valute", "Altre valute", "Pagare"));
        kw.put("hu", toKeywordList("Fizetés", "Fizetés devizában", "Deviza átutalás", "EUR fizetés", "USD fizetés", " HUF fizetés", "CHF fizetés", "CAD fizetés", "SEK fizetés", "DKK fizetés", "GBP fizetés", "PLN fizetés", "Egyéb valutában történő fizetések", "Egyéb valuták", "Fizetni"));
        return new SearchEntry("search_in_app_foreign_payments", kw);
    }

    /**
     * The largest tax-related entry: eighteen keywords in ro, fifteen in en, de, fr and hu, and
     * thirteen in it. The ro tax and duty words are the same strings used in ghiseulKeywords and
     * payAnyTaxesKeywords, so those three entries overlap. The ro list also holds short forms of
     * the treasury word next to the full ones, each as its own element.
     */
    private static SearchEntry treasuryPaymentsKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("plata", "plata trezorerie", "plata trezo", "trezo", "trezorerie", "Buget de stat", "Buget", "transfer trezo", "transfer trezorerie", "taxe", "impozite", "stat", "fiscalitate", "plati catre stat", "plati catre bugetul de stat", "bugetul de stat", "plati fiscale", "fiscal"));
        kw.put("en", toKeywordList("Payment", "Treasury payment", "Treasury", "State budget", "Budget", "Treasury transfer", "Fees", "Taxes", "State", "Taxation", "Payments to the state", "Payments to the state budget", "The state budget", "Tax payments", "Fiscal"));
        kw.put("de", toKeywordList("Zahlung", "Zahlung an die Staatskasse", "Schatzamt", "Staatsbudget", "Budget", "Schatzamt Überweisung", "Gebühren", "Steuern", "Staat", "Besteuerung", "Zahlungen an den Staat", "Zahlungen an das Staatsbudget", "Das Staatsbudget", "Steuerzahlungen", "Fiskal"));
        kw.put("fr", toKeywordList("Paiement", "Paiement de trésorerie", "Trésorerie", "Budget de l'État", "Budget", "Transfert de trésorerie", "Taxes", "Impôts", "État", "Fiscalité", "Paiements à l'État", "Paiements au budget de l'État", "Le budget de l'État", "Paiements fiscaux", "Fiscal"));
        kw.put("it", toKeywordList("Pagamento", "Pagamento di tesoreria", "Tesoreria", "Bilancio dello Stato", "Bilancio", "Trasferimento alla tesoreria", "Tasse", "Stato", "Fiscale", "Pagamenti allo Stato", "Pagamenti al bilancio dello Stato", "Il bilancio dello Stato", "Pagamenti fiscali"));
        kw.put("hu", toKeywordList("Fizetés", "Kincstári kifizetés", "Kincstár", "Állami költségvetés", "Költségvetés", "Kincstári átutalás", "Adók", "Díjak", "Állam", "Adózás", "Kifizetések az államnak", "Kifizetések az állami költségvetésbe", "Az állami költségvetés", "Adófizetés", "Fiskális"));
        return new SearchEntry("search_in_app_treasury_payments", kw);
    }

    /**
     * The longest entry, so its ro and en calls continue onto a second source line. The break
     * falls inside the argument list, so it is still one varargs call and one list per language.
     * Besides generic utility words, each language repeats a set of provider and institution names
     * unchanged. Many of these appear in all six lists, so such a name finds this entry whatever
     * language's keys are searched. Very short tokens, such as the ones for TV or net, are stored
     * as whole strings like any other keyword.
     */
    private static SearchEntry utilityPaymentsKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("plata", "plata utilitati", "utilitati", "factura", "furnizor", "transfer utilitati", "furnizori", "gaz", "electricitate", "apa", "canalizare", "canal", "telecomunicatii", "comunicatii", "tele", "internet", "telefonie", "telefon", "orange", "vodafone", "orange romania", "vodafone romania", "telekom", "telekom romania", "orange convorbiri", "orange garantii", "RCS", "RDS", "RCS RDS", "RCS&RDS", "PPC", "PPC energie muntenia", "engie", "engie romania", "sc apa canal gaz sa", "groupama", "NN", "NN asigurari", "Viata", "cabinet avocat", "interalia", "kruk", "apa canal", "asirom", "asigurari", "taxa permis", "taxa certificat inmatriculare", "permis", "inmatriculare", "certificat", "APPS-RA", "autorizatie circulatie provizorie", "circulatie", "provizorie", "permis auto", "auto", "hidroelectrica", "plati furnizori", "plati servicii", "servicii",
                "TV", "cablu", "net"));
        kw.put("en", toKeywordList("Payment", "Utility payment", "Utilities", "Invoice", "Supplier", "Utilities transfer", "Providers", "Gas", "Electricity", "Water", "Sewage", "Sewer", "Telecommunications", "Communications", "tele", "Internet", "Telephony", "Phone", "Orange", "Vodaffone", "orange romania", "vodafone romania", "telekom", "telekom romania", "Orange calls", "Orange Warranty", "RCS", "RDS", "RCS RDS", "RCS&RDS", "PPC", "PPC energie muntenia", "engie", "engie romania", "Water, gas, sewage", "groupama", "NN", "NN asigurari", "Life insurance", "Law office", "interalia", "kruk", "Water and Sewage", "asirom", "Insurances", "License fee", "taxa certificat inmatriculare", "Driver's license", "Registration", "Certificate", "APPS-RA", "Provisional circulation authorization", "Traffic", "Provisional", "Driving license", "Auto", "hidroelectrica", "Payment to suppliers", "Payment for services", "Services",
                "TV", "Cable", "net", "internet"));
        kw.put("de", toKeywordList("Zahlung", "Zahlung der Nebenkosten", "Versorgungsleistungen", "Rechnung", "Lieferant", "Überweisung der Nebenkosten", "Anbieter", "Gas", "Elektrizität", "Wasser", "Abwasserentsorgung", "Abwasserkanal", "Telekommunikation", "Kommunikation", "Tele", "Internet", "Telefonie", "Telefon", "orange", "vodafone", "orange romania", "vodafone romania", "telekom", "telekom romania", "Orange Anrufe", "Orange-Garantien", "RCS", "RDS", "RCS RDS", "RCS&RDS", "PPC", "PPC energie muntenia", "engie", "engie romania", "Wasser, Gas, Abwasser", "groupama", "NN", "NN asigurari", "Leben", "Anwaltskanzlei", "interalia", "kruk", "Wasser und Abwasser", "asirom", "Versicherung", "Führerschein Gebühr", "Zulassungszertifikat Gebühr", "permis", "Zulassung", "Zertifikat", "APPS-RA", "Vorläufige Zulassung", "Verkehr", "Vorläufig", "Führerschein", "Wagen", "hidroelectrica", "Zahlung an Lieferanten", "Bezahlung der Dienstleistungen", "Dienstleistungen",
                "TV", "Kabel", "net", "internet"));
        kw.put("fr", toKeywordList("Paiement", "Paiement des services publics", "Services publics", "Facture", "Fournisseur", "Transfert des utilités", "Fournisseurs", "Gaz", "Électricité", "Eau", "Assainissement", "Égout", "Télécommunications", "Communications", "Tele", "Internet", "Téléphonie", "Téléphone", "orange", "vodafone", "orange romania", "vodafone romania", "telekom", "telekom romania", "Appels Orange", "Garanties Orange", "RCS", "RDS", "RCS RDS", "RCS&RDS", "PPC", "PPC energie muntenia", "engie", "engie romania", "Eau, gaz, assainissement", "groupama", "NN", "NN asigurari", "Vie", "Cabinet d'avocat", "interalia", "kruk", "Eau et Assainissement", "asirom", "Assurances", "Frais de permis", "Frais de certificat d'immatriculation", "Permis de conduire", "Immatriculation", "Certificat", "APPS-RA", "Autorisation de circulation provisoire", "Circulation", "Provisoire", "auto", "hidroelectrica", "Paiement aux fournisseurs", "Paiement des services", "Services", "TV", "Câble", "net", "internet"));
        kw.put("it", toKeywordList("Pagamento", "Pagamento delle utenze", "Utenze", "Fattura", "Fornitore", "Trasferimento delle utenze", "Fornitori", "Gas", "Elettricità", "Acqua", "Fognatura", "Canale", "Telecomunicazioni", "Comunicazioni", "tele", "Internet", "Telefonia", "Telefono", "orange", "vodafone", "orange romania", "vodafone romania", "telekom", "telekom romania", "Chiamate Orange", "Garanzie Orange", "RCS", "RDS", "RCS RDS", "RCS&RDS", "PPC", "PPC energie muntenia", "engie", "engie romania", "Acqua, gas, fognature", "groupama", "NN", "NN asigurari", "Vita", "Studio legale", "interalia", "kruk", "asirom", "Assicurazioni", "Tassa per la patente", "Tassa per il certificato di immatricolazione", "Patente di guida", "Immatricolazione", "Certificato", "APPS-RA", "Autorizzazione di circolazione provvisoria", "Circolazione", "Provvisorio", "auto", "hidroelectrica", "Pagamento ai fornitori", "Pagamento per i servizi", "Servizi", "TV", "Cavo", "net", "internet", "Assicurazione sulla vita", "Automobile"));
        kw.put("hu", toKeywordList("Fizetés", "Közüzemi fizetés", "Közművek", "Számla", "Szállító", "Közmű átutalás", "Szolgáltatók", "Gáz", "Elektricidade", "Víz", "Csatornarendszer", "Csatorna", "Távközlés", "Kommunikáció", "Tele", "Internet", "Telefonia", "Telefon", "orange", "vodafone", "orange romania", "vodafone romania", "telekom", "telekom romania", "Orange hívások", "Orange garanciák", "RCS", "RDS", "RCS RDS", "RCS&RDS", "PPC", "PPC energie muntenia", "engie", "engie romania", "Víz, gáz, csatorna", "groupama", "NN", "NN asigurari", "Élet", "Ügyvédi iroda", "interalia", "kruk", "asirom", "Biztosítások", "Jogosítvány díja", "Forgalmi engedély díja", "Jogosítvány", "Forgalomba helyezés", "Tanúsítvány", "APPS-RA", "Ideiglenes forgalmi engedély", "Közlekedés", "Ideiglenes", "Autó", "hidroelectrica", "Fizetés a szállítóknak", "Szolgáltatások fizetése", "Szolgáltatások", "TV", "Kábel", "net", "internet"));
        return new SearchEntry("search_in_app_utility_payments", kw);
    }

    /**
     * Four keywords in each language, in the same sequence everywhere: the generic payment word, a
     * scanning-payment phrase, payment by code, and code scanning. The generic first word is
     * shared with the other payment entries, so only the last three are specific to this entry.
     */
    private static SearchEntry barcodeScanningPaymentsKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("plata", "plata scanare", "plata cod", "scanare cod"));
        kw.put("en", toKeywordList("Payment", "Scanning payment", "Payment by code", "Code scanning"));
        kw.put("de", toKeywordList("Zahlung", "Scan-Zahlung", "Zahlung per Code", "Code scannen"));
        kw.put("fr", toKeywordList("Paiement", "Paiement de numérisation", "Paiement par code", "Scannage de code"));
        kw.put("it", toKeywordList("Pagamento", "Pagamento per scansione", "Pagamento tramite codice", "Scansione del codice"));
        kw.put("hu", toKeywordList("Fizetés", "Szkennelési fizetés", "Fizetés kód alapján", "Kód beolvasása"));
        return new SearchEntry("search_in_app_barcode_scanning_payments", kw);
    }

    /**
     * Eight keywords in ro, seven in every other language. The top-up spelling variants
     * (hyphenated, spaced and joined) are kept as separate list elements because nothing here
     * normalizes spelling. The spaced and joined forms appear unchanged in all six languages, next
     * to each language's own translation.
     */
    private static SearchEntry intercontTransferKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("transfer", "inter cont", "intercont", "top-up", "top up", "topup", "porteaza", "porteaza bani"));
        kw.put("en", toKeywordList("Transfer", "Inter-account", "Interaccount", "top-up", "top up", "topup", "Transfer money"));
        kw.put("de", toKeywordList("Transfer", "Zwischen Konten", "Interkonto", "Aufladen", "top up", "topup", "Geld überweisen"));
        kw.put("fr", toKeywordList("Transfert", "Entre comptes", "Compte interne", "Recharger", "top up", "topup", "Transférer de l'argent"));
        kw.put("it", toKeywordList("Trasferimento", "Tra conti", "Interconto", "Ricaricare", "top up", "topup", "Trasferire soldi"));
        kw.put("hu", toKeywordList("Átutalás", "Számlák között", "Interszámla", "Feltöltés", "top up", "topup", "Pénz átutalása"));
        return new SearchEntry("search_in_app_intercont_transfer", kw);
    }

    /**
     * Five keywords per language. The en list keeps two strings that differ only in letter case,
     * since an ArrayList keeps both. Whether such variants matter depends on how the consumer
     * compares strings. The ro money word and money-transfer phrase are the same strings found in
     * domesticPaymentsKeywords.
     */
    private static SearchEntry sendMoneyKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("trimite", "trimite bani", "bani", "transfer bani", "trimite catre"));
        kw.put("en", toKeywordList("Send", "Send money", "send", "Money transfer", "send to"));
        kw.put("de", toKeywordList("Senden", "Geld senden", "Geld", "Geldüberweisung", "Senden an"));
        kw.put("fr", toKeywordList("Envoyer", "Envoyer de l'argent", "Argent", "Transfert d'argent", "Envoyer à"));
        kw.put("it", toKeywordList("Inviare", "Inviare denaro", "Denaro", "Trasferimento di denaro", "Invia a"));
        kw.put("hu", toKeywordList("Küldeni", "Pénzt küldeni", "Pénz", "Pénzátutalás", "Küldeni valakinek"));
        return new SearchEntry("search_in_app_send_money", kw);
    }

    /**
     * List lengths are five for ro, en and it, four for de, and three for fr and hu. The request
     * phrases are close to those in roPayKeywords but differ in letter case in ro: here they are
     * lowercase, there capitalized. Case-sensitive matching would treat them as different strings.
     */
    private static SearchEntry requestMoneyKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("cere", "cere bani", "bani", "solicita bani", "solicita"));
        kw.put("en", toKeywordList("Ask", "request money", "money", "Request money", "Request"));
        kw.put("de", toKeywordList("Fragen", "Geld anfordern", "Geld", "Anfordern"));
        kw.put("fr", toKeywordList("Demander", "Demander de l'argent", "Argent"));
        kw.put("it", toKeywordList("Chiedere", "Chiedere denaro", "Denaro", "Richiedere denaro", "Richiedere"));
        kw.put("hu", toKeywordList("Kérni", "Pénzt kérni", "Pénz"));
        return new SearchEntry("search_in_app_request_money", kw);
    }

    /**
     * All six languages get the same two strings, but each toKeywordList call allocates its own
     * ArrayList. Changing one language's list therefore leaves the other five unchanged. The id
     * here is written in camel case, unlike most ids, and must be used exactly as spelled wherever
     * it is looked up.
     */
    private static SearchEntry aliasPayKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("alias", "alias pay"));
        kw.put("en", toKeywordList("alias", "alias pay"));
        kw.put("de", toKeywordList("alias", "alias pay"));
        kw.put("fr", toKeywordList("alias", "alias pay"));
        kw.put("it", toKeywordList("alias", "alias pay"));
        kw.put("hu", toKeywordList("alias", "alias pay"));
        return new SearchEntry("search_in_app_aliasPay", kw);
    }

    /**
     * ro and en carry both plural and singular forms, two keywords each; the other four languages
     * carry only the plural, one keyword each. A singular query in de, fr, it or hu has no exact
     * string to equal here.
     */
    private static SearchEntry beneficiariesKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("Beneficiari", "Beneficiar"));
        kw.put("en", toKeywordList("Beneficiaries", "Beneficiary"));
        kw.put("de", toKeywordList("Begünstigte"));
        kw.put("fr", toKeywordList("Bénéficiaires"));
        kw.put("it", toKeywordList("Beneficiari"));
        kw.put("hu", toKeywordList("Kedvezményezettek"));
        return new SearchEntry("search_in_app_beneficiaries", kw);
    }

    /**
     * The first three keywords are identical in all six languages. They are spellings of the same
     * name, with and without a domain suffix, followed by translated words for taxes, platform and
     * institutions. Counts are seven for ro, fr and hu, and six for en, de and it. The tax words
     * overlap with treasuryPaymentsKeywords and payAnyTaxesKeywords.
     */
    private static SearchEntry ghiseulKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("ghiseu", "ghiseul.ro", "ghiseul", "impozite", "taxe", "platforma", "institutii"));
        kw.put("en", toKeywordList("ghiseu", "ghiseul.ro", "ghiseul", "Taxes", "Platform", "Institutions"));
        kw.put("de", toKeywordList("ghiseu", "ghiseul.ro", "ghiseul", "Steuern", "Plattform", "Institutionen"));
        kw.put("fr", toKeywordList("ghiseu", "ghiseul.ro", "ghiseul", "Impôts", "Taxes", "Plateforme", "Institutions"));
        kw.put("it", toKeywordList("ghiseu", "ghiseul.ro", "ghiseul", "Tasse", "Piattaforma", "Istituzioni"));
        kw.put("hu", toKeywordList("ghiseu", "ghiseul.ro", "ghiseul", "Adó", "Adók", "Platform", "Intézmények"));
        return new SearchEntry("search_in_app_ghiseul", kw);
    }

    /**
     * Ten keywords in ro, eight in en, fr and it, seven in de and hu. Besides tax phrases, each
     * list ends with three words for local administrative units; in ro these are commune,
     * municipality and county. A query naming a locality level therefore finds this entry and not
     * the treasury one.
     */
    private static SearchEntry payAnyTaxesKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("taxe", "impozite", "taxe impopzite", "taxe si impozite", "plateste taxe", "plateste impozite", "impozit", "comuna", "municipiul", "judetul"));
        kw.put("en", toKeywordList("Taxes", "Taxes and duties", "Pay taxes", "plateste impozite", "Tax", "Commune", "Municipality", "County"));
        kw.put("de", toKeywordList("Steuern", "Steuern und Abgaben", "Steuern zahlen", "Steuer", "Gemeinde", "Stadt", "Landkreis"));
        kw.put("fr", toKeywordList("Impôts", "Taxes et impôts", "Payer des taxes", "Payer des impôts", "Impôt", "Commune", "Municipalité", "Département"));
        kw.put("it", toKeywordList("Tasse", "Tasse e imposte", "Pagare le tasse", "Pagare le imposte", "Imposta", "Comune", "Municipio", "Provincia"));
        kw.put("hu", toKeywordList("Adók", "Adók és illetékek", "Adót fizetni", "Adó", "Község", "Város", "Megye"));
        return new SearchEntry("search_in_app_pay_any_taxes", kw);
    }

    /**
     * Six keywords in every language, in a fixed sequence: exchange, currency, currency exchange,
     * exchange rate, conversion, and the verb to convert. en and ro share the same lowercase verb
     * string.
     */
    private static SearchEntry exchangeRatesKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("schimb", "valuta", "schimb valutar", "curs", "conversie", "convert"));
        kw.put("en", toKeywordList("exchange", "Currency", "Currency exchange", "Exchange rate", "Conversion", "convert"));
        kw.put("de", toKeywordList("Wechsel", "Währung", "Geldwechsel", "Wechselkurs", "Umrechnung", "Umrechnen"));
        kw.put("fr", toKeywordList("Échange", "Devise", "Bureau de change", "Taux de change", "Conversion", "Convertir"));
        kw.put("it", toKeywordList("Cambio", "Valuta", "Cambio valuta", "Tasso di cambio", "Conversione", "Convertire"));
        kw.put("hu", toKeywordList("Váltás", "Valuta", "Pénzváltás", "Árfolyam", "Átváltás", "Átváltani"));
        return new SearchEntry("search_in_app_exchange_rates", kw);
    }

    /**
     * ro has eleven keywords, en eight, and the others nine. Several of them, such as the
     * savings-account and virtual-card phrases, are the same strings as in savingsAccountKeywords,
     * cardsKeywords and cardAccountsKeywords. A product query can therefore find this shop-style
     * entry as well as the entry for the product itself.
     */
    private static SearchEntry onlineProductsKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("produse", "online", "credit", "card", "overdraft", "cont economii", "depozite", "card virtual", "cont valuta", "Magazin", "credite"));
        kw.put("en", toKeywordList("Products", "online", "Credit", "Overdraft", "Savings account", "Deposits", "Virtual card", "Currency account"));
        kw.put("de", toKeywordList("Produkte", "online", "Kredit", "Karte", "Überziehung", "Sparkonto", "Einlagen", "Virtuelle Karte", "Fremdwährungskonto"));
        kw.put("fr", toKeywordList("Produits", "online", "Crédit", "Carte", "Découvert", "Compte d'épargne", "Dépôts", "Carte virtuelle", "Compte en devises"));
        kw.put("it", toKeywordList("Prodotti", "online", "Credito", "Carta", "Scoperto", "Conto di risparmio", "Depositi", "Carta virtuale", "Conto in valuta"));
        kw.put("hu", toKeywordList("Termékek", "online", "Hitel", "Kártya", "Hitelkeret", "Megtakarítási számla", "Betétek", "Virtuális kártya", "Devizaszámla"));
        return new SearchEntry("search_in_app_online_products", kw);
    }

    /**
     * Eleven keywords in every language except de, which has ten. Both the joined and hyphenated
     * email spellings are stored as separate elements because no normalization happens. The fr
     * list also carries the ro identity-document phrase verbatim, so that exact string appears
     * under two language keys of this map.
     */
    private static SearchEntry personalDataKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("date", "personale", "profil", "email", "actualizare", "e-mail", "act identitate", "CI", "adresa email", "gestionare date", "relatia cu banca"));
        kw.put("en", toKeywordList("Data", "Personal", "Profile", "Email", "Update", "E-mail", "Identity card", "ID", "e-mail adress", "Data management", "Relationship with the bank"));
        kw.put("de", toKeywordList("Daten", "Persönlich", "Profil", "email", "Aktualisierung", "e-mail", "Personalausweis", "E-Mail-Adresse", "Datenverwaltung", "Beziehung zur Bank"));
        kw.put("fr", toKeywordList("Données", "Personnel", "Profil", "email", "Mise à jour", "e-mail", "act identitate", "Carte d'identité", "Adresse e-mail", "Gestion des données", "Relation avec la banque"));
        kw.put("it", toKeywordList("Dati", "Personale", "Profilo", "Email", "Aggiornamento", "e-mail", "Carta d'identità", "CI", "Indirizzo e-mail", "Gestione dei dati", "Rapporto con la banca"));
        kw.put("hu", toKeywordList("Adatok", "Személyes", "Profil", "email", "Frissítés", "e-mail", "Személyi igazolvány", "SI", "E-mail cím", "Adatkezelés", "Kapcsolat a bankkal"));
        return new SearchEntry("search_in_app_personal_data", kw);
    }

    /**
     * Seven keywords in ro, six in each other language. The statement and transaction-history
     * phrases are the same strings used in myDocumentsKeywords and transactionsListKeywords. A
     * query for a statement or history can therefore be tied to up to three entries.
     */
    private static SearchEntry accountStatementKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("extras", "tranzactii", "extras cont", "extras de cont", "extras lunar", "istoric tranzactii", "raport"));
        kw.put("en", toKeywordList("Statement", "Transactions", "Account statement", "Monthly statement", "Transaction history", "Raport"));
        kw.put("de", toKeywordList("Auszug", "Transaktionen", "Kontoauszug", "Monatlicher Kontoauszug", "Transaktionshistorie", "Bericht"));
        kw.put("fr", toKeywordList("Relevé", "Transactions", "Relevé de compte", "Relevé mensuel", "Historique des transactions", "Rapport"));
        kw.put("it", toKeywordList("Estratto", "Transazioni", "Estratto conto", "Estratto conto mensile", "Storico delle transazioni", "Rapporto"));
        kw.put("hu", toKeywordList("Kivonat", "Tranzakciók", "Számlakivonat", "Havi kivonat", "Tranzakciós előzmény", "Jelentés"));
        return new SearchEntry("search_in_app_account_statement", kw);
    }

    /**
     * Seven keywords in every language, covering expenses, history, filtering, reports and list
     * management. In en the report word is the same non-English spelling used in the en statement
     * list, so that string is shared by both entries.
     */
    private static SearchEntry transactionsListKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("cheltuieli", "istoric tranzactii", "tranzactii", "filtrare tranzactii", "raport tranzactii", "raport", "gestionare lista tranzactii"));
        kw.put("en", toKeywordList("Expenses", "Transaction history", "Transactions", "Transaction filtering", "Transaction report", "Raport", "Transaction list management"));
        kw.put("de", toKeywordList("Ausgaben", "Transaktionshistorie", "Transaktionen", "Transaktionsfilterung", "Transaktionsbericht", "Bericht", "Verwaltung der Transaktionsliste"));
        kw.put("fr", toKeywordList("Dépenses", "Historique des transactions", "Transactions", "Filtrage des transactions", "Rapport des transactions", "Rapport", "Gestion des listes de transactions"));
        kw.put("it", toKeywordList("Spese", "Storico delle transazioni", "Transazioni", "Filtro delle transazioni", "Rapporto delle transazioni", "Rapporto", "Gestione della lista delle transazioni"));
        kw.put("hu", toKeywordList("Kiadások", "Tranzakciós előzmények", "Tranzakciók", "Tranzakciók szűrése", "Tranzakciós jelentés", "Jelentés", "Tranzakciós lista kezelése"));
        return new SearchEntry("search_in_app_transactions_list", kw);
    }

    /**
     * Thirteen keywords in every language except en, which has twelve; the difference is a
     * spelled-out questions-and-answers phrase. The short question-and-answer forms, with and
     * without the ampersand, are kept as two elements. The short info token also appears in
     * infoSmsKeywords for ro.
     */
    private static SearchEntry helpKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("ajutor", "manual", "help", "manual MB", "MB", "ghid", "intrebari", "asistenta", "informatii", "instructiuni", "info", "Q&A", "QA"));
        kw.put("en", toKeywordList("Help", "Manual", "MB Manual", "MB", "Guide", "Questions", "Support", "Information", "Instructions", "Info", "Q&A", "QA"));
        kw.put("de", toKeywordList("Hilfe", "Handbuch", "Handbuch MB", "MB", "Leitfaden", "Fragen", "Unterstützung", "Informationen", "Instruktionen", "info", "Q&A", "QA", "Fragen & Antworten"));
        kw.put("fr", toKeywordList("Aide", "Manuel", "Manuel MB", "MB", "Guide", "Questions", "Assistance", "Informations", "Instructions", "info", "Q&A", "QA", "Questions et Réponses"));
        kw.put("it", toKeywordList("Aiuto", "Manuale", "Manuale MB", "MB", "Guida", "Domande", "Assistenza", "Informazioni", "Istruzioni", "info", "Q&A", "QA", "Domande e Risposte"));
        kw.put("hu", toKeywordList("Segítség", "Kézikönyv", "Kézikönyv MB", "MB", "Útmutató", "Kérdések", "Támogatás", "Információk", "Útmutatók", "info", "Q&A", "QA", "Kérdések és Válaszok"));
        return new SearchEntry("search_in_app_help", kw);
    }

    /**
     * Fourteen keywords in every language, running from the single words for SMS, notification,
     * message and alert to their transaction-specific and plural forms. The exact phrase used for
     * the SMS service in ro and en also appears in settingsKeywords, so that string finds both
     * entries.
     */
    private static SearchEntry infoSmsKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("info", "sms", "info sms", "notificare", "mesaj", "alerta", "primire notificare", "notificare tranzactii", "mesaj tranzactii", "sms tranzactii", "mesaje", "alerte", "alerta sms", "alerte sms"));
        kw.put("en", toKeywordList("Information", "SMS", "Info SMS", "Notification", "Message", "Alert", "Receive notification", "Transaction notification", "Transaction message", "Transaction SMS", "Messages", "Alerts", "SMS alert", "SMS alerts"));
        kw.put("de", toKeywordList("Informationen", "SMS", "Info-SMS", "Benachrichtigung", "Nachricht", "Warnung", "Benachrichtigung erhalten", "Transaktionsbenachrichtigung", "Transaktionsnachricht", "Transaktions-SMS", "Nachrichten", "Warnungen", "SMS-Alarm", "SMS-Alarme"));
        kw.put("fr", toKeywordList("Informations", "SMS", "SMS d'information", "Notification", "Message", "Alerte", "Recevoir une notification", "Notification de transaction", "Message de transaction", "SMS de transaction", "Messages", "Alertes", "Alerte SMS", "Alertes SMS"));
        kw.put("it", toKeywordList("Informazioni", "SMS", "SMS informativo", "Notifica", "Messaggio", "Allerta", "Ricevere una notifica", "Notifica transazione", "Messaggio di transazione", "SMS di transazione", "Messaggi", "Allerte", "Allerta SMS", "Allerte SMS"));
        kw.put("hu", toKeywordList("Információ", "SMS", "Információs SMS", "Értesítés", "Üzenet", "Riasztás", "Értesítés fogadása", "Tranzakciós értesítés", "Tranzakciós üzenet", "Tranzakciós SMS", "Üzenetek", "Riasztások", "SMS-riasztás", "SMS-riasztások"));
        return new SearchEntry("search_in_app_info_sms", kw);
    }

    /**
     * ro and en hold twenty-nine keywords, de, fr, it and hu twenty-eight. The first eleven are
     * topic phrases in each language. The next seventeen are institution names, identical in all
     * six lists. ro and en end with one extra phrase for other banks. The spacing variants of the
     * same abbreviation are kept as separate elements.
     */
    private static SearchEntry externalAccountsKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("conturi externe", "plati din conturi externe", "PSD 2", "PSD2", "PSD", "gestionare conturi externe", "extern", "plata cont extern", "cont alta banca", "transfer cont extern", "plata", "ing Bank", "ing", "BT", "Banca Transilvania", "Unicredit", "Unicredit Bank", "Revolut", "Revolut Bank", "BCR", "Raiffeisen Bank", "Raiffeisen", "Libra", "Libra Bank", "BRD", "BRD Bank", "Alpha", "Alpha Bank", "Alte banci"));
        kw.put("en", toKeywordList("External accounts", "Payments from external accounts", "PSD 2", "PSD2", "PSD", "Management of external accounts", "External", "External account payment", "Account at another bank", "External account transfer", "Payment", "ing Bank", "ing", "BT", "Banca Transilvania", "Unicredit", "Unicredit Bank", "Revolut", "Revolut Bank", "BCR", "Raiffeisen Bank", "Raiffeisen", "Libra", "Libra Bank", "BRD", "BRD Bank", "Alpha", "Alpha Bank", "Other banks"));
        kw.put("de", toKeywordList("Externe Konten", "Zahlungen von externen Konten", "PSD 2", "PSD2", "PSD", "Verwaltung externer Konten", "Extern", "Externes Konto Zahlung", "Konto bei einer anderen Bank", "Externes Konto Überweisung", "Zahlung", "ing Bank", "ing", "BT", "Banca Transilvania", "Unicredit", "Unicredit Bank", "Revolut", "Revolut Bank", "BCR", "Raiffeisen Bank", "Raiffeisen", "Libra", "Libra Bank", "BRD", "BRD Bank", "Alpha", "Alpha Bank"));
        kw.put("fr", toKeywordList("Comptes externes", "Paiements depuis des comptes externes", "PSD 2", "PSD2", "PSD", "Gestion des comptes externes", "Externe", "Paiement compte externe", "Compte dans une autre banque", "Transfert compte externe", "Paiement", "ing Bank", "ing", "BT", "Banca Transilvania", "Unicredit", "Unicredit Bank", "Revolut", "Revolut Bank", "BCR", "Raiffeisen Bank", "Raiffeisen", "Libra", "Libra Bank", "BRD", "BRD Bank", "Alpha", "Alpha Bank"));
        kw.put("it", toKeywordList("Conti esterni", "Pagamenti da conti esterni", "PSD 2", "PSD2", "PSD", "Gestione dei conti esterni", "Esterno", "Pagamento conto esterno", "Conto in un'altra banca", "Trasferimento conto esterno", "Pagamento", "ing Bank", "ing", "BT", "Banca Transilvania", "Unicredit", "Unicredit Bank", "Revolut", "Revolut Bank", "BCR", "Raiffeisen Bank", "Raiffeisen", "Libra", "Libra Bank", "BRD", "BRD Bank", "Alpha", "Alpha Bank"));
        kw.put("hu", toKeywordList("Külső számlák", "Kifizetések külső számlákról", "PSD 2", "PSD2", "PSD", "Külső számlák kezelése", "Külső", "Külső számla fizetés", "Számla másik banknál", "Külső számla átutalás", "Fizetés", "ing Bank", "ing", "BT", "Banca Transilvania", "Unicredit", "Unicredit Bank", "Revolut", "Revolut Bank", "BCR", "Raiffeisen Bank", "Raiffeisen", "Libra", "Libra Bank", "BRD", "BRD Bank", "Alpha", "Alpha Bank"));
        return new SearchEntry("search_in_app_external_accounts", kw);
    }

    /**
     * ro, de, it and hu hold thirteen keywords, en and fr eleven. Element order differs between
     * languages; for example, de puts the data-protection abbreviation last while the others put
     * it fifth. Order inside a list carries no meaning anywhere in this class, so reordering
     * changes nothing here. The de and fr lists carry a hyphenated SMS-service phrase, not the one
     * shared with infoSmsKeywords.
     */
    private static SearchEntry settingsKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("Limba", "Setari utilizator", "Limite tranzactionare", "Info SMS", "GDPR", "Dark mode", "PIN", "Face ID", "Biometrie", "Data biometrice", "Fotografie", "Poza", "Poza profil"));
        kw.put("en", toKeywordList("Language", "User settings", "Trading limits", "Info SMS", "GDPR", "Dark mode", "PIN", "Face ID", "Biometrics", "Photo", "Profile photo"));
        kw.put("de", toKeywordList("Sprache", "Benutzereinstellungen", "Limiti di trading", "Informations-SMS", "Dark mode", "PIN", "Face ID", "Biometrie", "Data biometrice", "Foto", "Profilbild", "Biometrische Daten", "GDPR"));
        kw.put("fr", toKeywordList("Langue", "Paramètres utilisateur", "Limites de trading", "Informations-SMS", "GDPR", "Dark mode", "PIN", "Face ID", "Biométrie", "Photo", "Photo de profil"));
        kw.put("it", toKeywordList("Lingua", "Impostazioni utente", "Limiti di trading", "Info SMS", "GDPR", "Dark mode", "PIN", "Face ID", "Biometria", "Data biometrice", "Foto", "Foto del profilo", "Dati biometrici"));
        kw.put("hu", toKeywordList("Nyelv", "Felhasználói beállítások", "Kereskedelmi limiták", "Info SMS", "GDPR", "Dark mode", "PIN", "Face ID", "Biometria", "Biometrikus adatok", "Fotografie", "Fénykép", "Profilkép"));
        return new SearchEntry("search_in_app_settings", kw);
    }

    /**
     * The widest card entry, covering card types, card actions, limits, installments, wallets and
     * card data fields. Card-scheme and tier words are the same lowercase strings in all six
     * languages. Many of them are also in cardAccountsKeywords, and the cash-machine token is also
     * in locationsKeywords and cashWithdrawalKeywords. A generic card query can therefore be tied
     * to several entries.
     */
    private static SearchEntry cardsKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("card", "carduri", "visa", "mastercard", "platinum", "gold", "virtual", "card credit", "credit card", "debit card", "card debit", "card virtual", "card gold", "tranzactii internet", "tranzactii online", "regenerare pin", "blocare card", "reemitere card", "deblocare card", "date card", "card pierdut", "card furat", "limite", "sold blocat", "suma utilizata", "limita credit", "scadenta", "rate", "numar rate", "donatii", "rambursare anticipata", "apple pay", "google pay", "wallet", "contactless", "atm", "pos", "e-commerce", "multicurrency", "plan rate", "numar card", "cvv", "data expirare"));
        kw.put("en", toKeywordList("Cards", "visa", "mastercard", "platinum", "gold", "virtual", "card credit", "credit card", "debit card", "card debit", "virtual card", "gold card", "Card transactions on internet", "Online transactions", "PIN regeneration", "block card", "reissue card", "unblock card", "card details", "lost card", "stolen card", "limits", "blocked amount", "amount used", "credit limit", "due date", "Installments", "number of installments", "Donations", "early repayment", "apple pay", "google pay", "wallet", "contactless", "ATM", "pos", "e-commerce", "multicurrency", "Card no.", "CVV", "Expiration date"));
        kw.put("de", toKeywordList("Karten", "visa", "mastercard", "platinum", "gold", "Virtuelle", "Kreditkarte", "Debitkarte", "Virtuelle Karte", "Goldkarte", "Internet-Transaktionen", "Online-Transaktionen", "PIN-Wiederherstellung", "Kartensperrung", "Neue Ausgabe der Karte", "Kartenentsperrung", "Kartendaten", "Verlorene Karte", "Gestohlene Karte", "Grenzen", "Blockiertes Guthaben", "Genutzter Betrag", "Kreditlimit", "Fälligkeitsdatum", "Raten", "Anzahl der Raten", "Spenden", "Vorzeitige Rückzahlung", "apple pay", "google pay", "wallet", "contactless", "atm", "pos", "e-commerce", "multicurrency", "Ratenplan", "Kartennummer", "cvv", "Ablaufdatum"));
        kw.put("fr", toKeywordList("Cartes", "visa", "mastercard", "platinum", "gold", "virtuelle", "Carte de crédit", "Carte de débit", "Carte virtuelle", "Carte Gold", "Transactions Internet", "Transactions en ligne", "Régénération du code PIN", "Blocage de carte", "Réémission de carte", "Déblocage de carte", "Données de carte", "Carte perdue", "Carte volée", "Limites", "Solde bloque", "Montant utilisé", "Limite de crédit", "Date d'échéance", "Versements", "Nombre de paiements", "Remboursement anticipé", "apple pay", "google pay", "wallet", "contactless", "ATM", "pos", "e-commerce", "multicurrency", "Numero de carte", "CVV", "Date d'expiration"));
        kw.put("it", toKeywordList("Carta", "Carte", "visa", "mastercard", "platinum", "gold", "Virtuale", "Carta di credito", "Carta di debito", "Carta virtuale", "Carta Gold", "Transazioni internet", "Transazioni online", "Rigenerazione PIN", "Blocco della carta", "Ristampa della carta", "Sblocco della carta", "Dati della carta", "Carta smarrita", "Carta rubata", "Limiti", "Saldo bloccato", "Somma utilizzata", "Limite di credito", "Scadenza", "Rate", "Numero delle rate", "Donazioni", "Rimborso anticipato", "apple pay", "google pay", "wallet", "contactless", "atm", "pos", "e-commerce", "multicurrency", "Piano di rate", "Numero di carta", "cvv", "Data di scadenza"));
        kw.put("hu", toKeywordList("Kártya", "Kártyák", "visa", "mastercard", "platinum", "gold", "Virtuális", "Hitelkártya", "Betéti kártya", "Virtuális kártya", "Gold kártya", "Internetes tranzakciók", "Online tranzakciók", "PIN újragenerálása", "Kártya letiltása", "Kártya újra kibocsátása", "Kártya feloldása", "Kártyaadatok", "Elveszett kártya", "Lopott kártya", "Korlátok", "Lekötött egyenleg", "Felhasznált összeg", "Hitelkeret", "Esedékesség", "Részletek", "Részletek száma", "Adományok", "Előzetes visszafizetés", "apple pay", "google pay", "wallet", "contactless", "atm", "pos", "e-commerce", "multicurrency", "Részletfizetési terv", "Kártyaszám", "cvv", "Lejárati dátum"));
        return new SearchEntry("search_in_app_cards", kw);
    }

    /**
     * Counts are fifteen for ro and fr, fourteen for en, de and it, and twelve for hu. Most scheme
     * and product words repeat those in cardsKeywords. The words that set this entry apart are the
     * card-account phrases among the first three keywords, such as the ro and en phrases for card
     * account.
     */
    private static SearchEntry cardAccountsKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("card", "cont", "cont de card", "cont card", "mastercard", "visa", "platinum", "gold", "virtual", "card credit", "credit card", "debit card", "card debit", "card virtual", "card gold"));
        kw.put("en", toKeywordList("Card", "Account", "Card account", "mastercard", "visa", "platinum", "gold", "Virtual", "card credit", "credit card", "debit card", "card debit", "Virtual card", "Gold card"));
        kw.put("de", toKeywordList("Karte", "Konto", "Kartenkonto", "mastercard", "visa", "platinum", "gold", "Virtuell", "card credit", "Kreditkarte", "Debitkarte", "card debit", "Virtuelle Karte", "Goldkarte"));
        kw.put("fr", toKeywordList("Carte", "Compte", "Compte de carte", "Compte carte", "mastercard", "visa", "platinum", "gold", "Virtuel", "card credit", "Carte de crédit", "Carte de débit", "card debit", "Carte virtuelle", "Carte Gold"));
        kw.put("it", toKeywordList("Carta", "Conto", "Conto carta", "mastercard", "visa", "platinum", "gold", "Virtuale", "card credit", "Carta di credito", "Carta di debito", "card debit", "Carta virtuale", "Carta Gold"));
        kw.put("hu", toKeywordList("Kártya", "Számla", "Kártyaszámla", "mastercard", "visa", "platinum", "gold", "Virtuális", "Hitelkártya", "Debetkártya", "Virtuális kártya", "Aranykártya"));
        return new SearchEntry("search_in_app_card_accounts", kw);
    }

    /**
     * Nine keywords in ro, seven in en, six in the other languages, each list holding the
     * cash-machine token and an unchanged service name. The id ends in a suffix that the method
     * name lacks. This shows again that ids cannot be derived from method names.
     */
    private static SearchEntry cashWithdrawalKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("retragere", "retragere cash", "retragere cas", "fara card", "atm", "mcash", "retragere qr", "QR", "cod qr"));
        kw.put("en", toKeywordList("Withdrawal", "Cash withdrawal", "Without card", "atm", "mcash", "QR", "QR Code"));
        kw.put("de", toKeywordList("Abhebung", "Bargeldabhebung", "Ohne Karte", "atm", "mcash", "QR"));
        kw.put("fr", toKeywordList("Retrait", "Retrait d'argent", "Sans carte", "atm", "mcash", "QR"));
        kw.put("it", toKeywordList("Prelievo", "Prelievo di contante", "Senza carta", "atm", "mcash", "QR"));
        kw.put("hu", toKeywordList("Kivétel", "Készpénzfelvétel", "Kártya nélkül", "atm", "mcash", "QR"));
        return new SearchEntry("search_in_app_cash_withdrawal_without_card", kw);
    }

    /**
     * Nineteen keywords in every language. Ten of them are the same currency codes in all six
     * lists, together with the account-number abbreviation, which is also identical everywhere.
     * The remaining eight are translations for account, current account, balance, management,
     * payment and collection.
     */
    private static SearchEntry currentAccountKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("cont", "curent", "cont curent", "IBAN", "RON", "EUR", "USD", "HUF", "CHF", "CAD", "SEK", "DKK", "GBP", "PLN", "sold", "sold disponibil", "gestionare cont", "plata", "incasare"));
        kw.put("en", toKeywordList("Account", "Current", "Current account", "IBAN", "RON", "EUR", "USD", "HUF", "CHF", "CAD", "SEK", "DKK", "GBP", "PLN", "Balance", "Available balance", "Account management", "Payment", "Collection"));
        kw.put("de", toKeywordList("Konto", "Giro", "Girokonto", "IBAN", "RON", "EUR", "USD", "HUF", "CHF", "CAD", "SEK", "DKK", "GBP", "PLN", "Kontostand", "Verfügbares Guthaben", "Kontoverwaltung", "Zahlung", "Einzug"));
        kw.put("fr", toKeywordList("Compte", "Courant", "Compte courant", "IBAN", "RON", "EUR", "USD", "HUF", "CHF", "CAD", "SEK", "DKK", "GBP", "PLN", "Solde", "Solde disponible", "Gestion de compte", "Paiement", "Encaissement"));
        kw.put("it", toKeywordList("Conto", "Corrente", "Conto corrente", "IBAN", "RON", "EUR", "USD", "HUF", "CHF", "CAD", "SEK", "DKK", "GBP", "PLN", "Saldo", "Saldo disponibile", "Gestione del conto", "Pagamento", "Incasso"));
        kw.put("hu", toKeywordList("Számla", "Folyó", "Folyószámla", "IBAN", "RON", "EUR", "USD", "HUF", "CHF", "CAD", "SEK", "DKK", "GBP", "PLN", "Egyenleg", "Elérhető egyenleg", "Számlakezelés", "Fizetés", "Beszedés"));
        return new SearchEntry("search_in_app_current_account", kw);
    }

    /**
     * Four keywords in each language: statement, a short form of it, account letter, and a
     * loan-closure phrase. The first two match strings in accountStatementKeywords for the same
     * language, so a statement query can reach both entries.
     */
    private static SearchEntry myDocumentsKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("extras cont", "extras", "scrisoare cont", "adresa inchidere credit"));
        kw.put("en", toKeywordList("Account statement", "statement", "Account letter", "Loan closure address"));
        kw.put("de", toKeywordList("Kontoauszug", "Auszug", "Kontobrief", "Adresse zur Kreditbeendigung"));
        kw.put("fr", toKeywordList("Relevé de compte", "Relevé", "Lettre de compte", "Adresse de fermeture de crédit"));
        kw.put("it", toKeywordList("Estratto conto", "Estratto", "Lettera di conto", "Indirizzo di chiusura del credito"));
        kw.put("hu", toKeywordList("Számlakivonat", "Kivonat", "Számlalevél", "Hitel lezárásának címe"));
        return new SearchEntry("search_in_app_my_documents", kw);
    }

    /**
     * Two keywords per language: a frequent-payments phrase and the bare plural payments word. The
     * second keyword is the same string as the second keyword in recurringPaymentsKeywords for
     * every one of the six languages. Only the first phrase tells these two entries apart.
     */
    private static SearchEntry frequentPaymentsKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("plati frecvente", "plati"));
        kw.put("en", toKeywordList("Frequent payments", "payments"));
        kw.put("de", toKeywordList("Häufige Zahlungen", "Zahlungen"));
        kw.put("fr", toKeywordList("Paiements fréquents", "Paiements"));
        kw.put("it", toKeywordList("Pagamenti frequenti", "Pagamenti"));
        kw.put("hu", toKeywordList("Gyakori fizetések", "Fizetések"));
        return new SearchEntry("search_in_app_frequent_payments", kw);
    }

    /**
     * Same two-keyword shape as frequentPaymentsKeywords, with a scheduled-payments phrase first
     * and the shared payments word second. The id uses the recurring wording, while the keywords
     * use the scheduled wording.
     */
    private static SearchEntry recurringPaymentsKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("Plati programate", "plati"));
        kw.put("en", toKeywordList("Scheduled payments", "payments"));
        kw.put("de", toKeywordList("Geplante Zahlungen", "Zahlungen"));
        kw.put("fr", toKeywordList("Paiements programmés", "Paiements"));
        kw.put("it", toKeywordList("Pagamenti programmati", "Pagamenti"));
        kw.put("hu", toKeywordList("Ütemezett fizetések", "Fizetések"));
        return new SearchEntry("search_in_app_recurring_payments", kw);
    }

    /**
     * Six keywords in each language except de, which has five. The QR token is stored identically
     * in all six lists and also appears in cashWithdrawalKeywords. The request phrases overlap
     * with requestMoneyKeywords, with letter case differing in ro.
     */
    private static SearchEntry roPayKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("Ropay", "QR", "Scaneaza QR", "COD QR", "Solicita", "Cere bani"));
        kw.put("en", toKeywordList("Ropay", "QR", "Scan QR", "QR Code", "Request", "Request money"));
        kw.put("de", toKeywordList("QR", "QR scannen", "QR-Code", "Anfordern", "Geld anfordern"));
        kw.put("fr", toKeywordList("Ropay", "QR", "Scanner le QR", "Code QR", "Demander", "Demander de l'argent"));
        kw.put("it", toKeywordList("Ropay", "QR", "Scansiona QR", "Codice QR", "Richiedere", "Chiedere soldi"));
        kw.put("hu", toKeywordList("Ropay", "QR", "QR kód beolvasása", "QR kód", "Kérni", "Pénzt kérni"));
        return new SearchEntry("search_in_app_roPay", kw);
    }

    /**
     * ro and en hold plural and singular forms, two keywords each; the other languages hold only
     * the plural, one keyword each. The id ends in the plural form.
     */
    private static SearchEntry templatesKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("Sabloane", "Sablon"));
        kw.put("en", toKeywordList("Templates", "Template"));
        kw.put("de", toKeywordList("Vorlagen"));
        kw.put("fr", toKeywordList("Modèles"));
        kw.put("it", toKeywordList("Modelli"));
        kw.put("hu", toKeywordList("Sablonok"));
        return new SearchEntry("search_in_app_templates", kw);
    }

    /**
     * Ten keywords in ro, fr and hu, nine in en, de and it. The en savings-account phrase equals
     * one in onlineProductsKeywords, and the de, fr and it equivalents also appear there. The id
     * uses a plural form, unlike the method name.
     */
    private static SearchEntry savingsAccountKeywords() {
        Map kw = new HashMap();
        kw.put("ro", toKeywordList("economii", "depozit", "economisire", "dobanda", "cont de economii", "economie", "lichidare depozit", "economii pentru obiective", "rentabilitate", "pusculita"));
        kw.put("en", toKeywordList("Savings", "Deposit", "Interest", "Savings account", "Saving", "Deposit liquidation", "Savings for goals", "Profitability", "Piggy bank"));
        kw.put("de", toKeywordList("Ersparnisse", "Einzahlung", "Ersparnis", "Zinsen", "Sparkonto", "Depotauflösung", "Ersparnisse für Ziele", "Rentabilität", "Sparschwein"));
        kw.put("fr", toKeywordList("Économies", "Dépôt", "Épargne", "Intérêt", "Compte d'épargne", "Économie", "Liquidation de dépôt", "Économies pour objectifs", "Rentabilité", "Tirelire"));
        kw.put("it", toKeywordList("Risparmi", "Deposito", "Risparmio", "Interesse", "Conto di risparmio", "Liquidazione del deposito", "Risparmi per obiettivi", "Redditività", "Salvadanaio"));
        kw.put("hu", toKeywordList("Megtakarítások", "Betét", "Megtakarítás", "Kamat", "Takarékszámla", "Megtakarítás", "Betét felszámolás", "Takarékosságok célokra", "Jövedelmezőség", "Malacpersely"));
        return new SearchEntry("search_in_app_savings_accounts", kw);
    }

    /**
     * Turns the varargs array into a new modifiable ArrayList, keeping argument order, repeated
     * strings and any null elements as given. With no arguments it returns an empty list. It does
     * not trim, change case or remove duplicates, so every string reaches SearchEntry exactly as
     * written in the factories.
     */
    private static List toKeywordList(String... words) {
        ArrayList list = new ArrayList();
        // Collections.addAll adds the array's elements in index order. The first argument
        // therefore becomes element 0, and the list's order matches the order written in the call.
        Collections.addAll(list, words);
        // Each call returns its own list, so lists are never shared between languages or entries,
        // even when their contents are identical, as in aliasPayKeywords.
        return list;
    }
}
