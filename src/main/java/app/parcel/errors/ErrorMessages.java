/*
 * Holds a fixed lookup table that turns string error codes into Polish-language messages meant for
 * a user. A static initializer fills one shared HashMap once, when the class is first initialized,
 * and callers then read the table through the public static field, using the code as the key. The
 * codes cover login and session problems, consignment, parcel and address checks, per-service
 * checks, posting dates, labels and pickup confirmations. Nothing here formats, trims or
 * translates the text: a get returns exactly the literal stored below, or null for a code that is
 * not listed.
 */
package app.parcel.errors;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares only a static field and a static initializer, and the default constructor adds no
 * state, so code reaches the table through the class, as ErrorMessages.messages, rather than
 * through an object.
 */
public class ErrorMessages{

    /**
     * One table shared by every caller. It stays null until the static block below assigns it, and
     * the JVM runs that block during class initialization, before an outside read of the field
     * completes. Keys are matched with String.equals and hashCode, so lookups are exact and
     * case-sensitive. HashMap iteration order does not follow the order of the put calls, so code
     * that walks the map sees the entries in no particular order.
     */
    public static Map<String, String> messages;

    static {

        // The map is created here rather than at the declaration, so it must be assigned before
        // the first put below runs; without this line every put would throw a
        // NullPointerException.
        messages = new HashMap<>();
        // Session and user codes come first: failure to create a session, bad credentials, a
        // permission problem, a blocked account, blocked API access, and a case where a different
        // login call is required. Texts that tell the user to contact the service provider are
        // returned unchanged, with no extra data added.
        messages.put("err_sess_create_problem", "Problem z procesem autoryzacji. Taki przypadek wymaga kontaktu w firmą GLS.");
        messages.put("err_user_incorrect_username_password", "Niepoprawna nazwa użytkownika i/lub hasło.");
        messages.put("err_user_permissions_problem", "Problem z uprawnieniami użytkownika. Taki przypadek wymaga kontaktu w firmą GLS.");
        messages.put("err_user_blocked", "Konto użytkownika w systemie jest zablokowane. Nie ma możliwości zalogowania się do systemu.");
        messages.put("err_user_webapi_blocked", "Użytkownik nie posiada dostępu do usług WebAPI.");
        // The text names a specific remote login call that the user must use instead; the map only
        // carries that name as plain text and calls nothing itself.
        messages.put("err_user_login_by_localization_code_required", "Użytkownik musi się zalogować za pomocą adeLoginByLocalizationCode.");
        // Consignment weight and parcel count codes start here. The text for a weight below zero
        // also states the lower bound for a single parcel, 0.01 kg, which it equates to 10 g (0.01
        // × 1000 = 10).
        messages.put("err_cons_weight_is_not_a_number", "Waga przesyłki nie jest liczbą.");
        messages.put("err_cons_weight_is_less_than_zero", "Waga przesyłki jest mniejsza niż zero. Waga pojedynczej paczki nie może być mniejsza od 0,01kg (10g).");
        messages.put("err_cons_weight_of_parcel_is_to_large", "Waga paczki jest za duża.");
        // The stored text begins with four spaces, and so does the next entry; they are part of
        // the value, so a caller that shows or compares the message receives them unless it trims
        // the string.
        messages.put("err_cons_number_of_parcels_is_incorrect", "    Liczba paczek w przesyłce jest nieprawidłowa.");
        // Per its text, a consignment using the CDX service may contain only one parcel; the map
        // only states the rule and enforces nothing.
        messages.put("err_cons_number_of_parcels_cdx_can_contain_only_one_parcel", "    Przesyłka z serwisem CDX może zawierać tylko jedną paczkę.");
        // Date codes and not-found codes are interleaved in this listing rather than grouped by
        // prefix, which makes no difference to a HashMap lookup.
        messages.put("err_date_is_invalid", "Data nadania jest nieprawidłowa");
        // The leading space is kept in the stored value, as with the parcel-not-found text two
        // entries down.
        messages.put("err_cons_not_found"," Nie znaleziono przesyłki.");
        messages.put("err_parcel_number_is_invalid", "Podany numer paczki jest nieprawidłowy.");
        messages.put("err_parcel_not_found", " Nie znaleziono paczki o podanym numerze.");
        messages.put("err_date_is_holiday", "Data nadania jest nieprawidłowa, ponieważ przypada w dzień wolny od pracy (święto).");
        messages.put("err_date_must_indicate_at_least_the_next_working_day", "Data nadania musi wskazywać następny dzień roboczy");
        // There are two advance-limit texts: this one fixes the limit at 90 days before the
        // posting date, and the next refers to a number of days without naming it. Which text
        // appears depends only on which key the caller passes.
        messages.put("err_date_parcel_can_be_prepared_up_to_90_days_in_advance", "Przesyłkę można przygotować z wyprzedzeniem do 90 dni (data nadania).");
        messages.put("err_date_parcel_can_prepare_in_advance_for_a_certain_number_of_days", "Przesyłkę można przygotować z wyprzedzeniem do podanej liczby dni (data nadania).");
        // Receiver address codes: empty name, country, zip code, city and street, then checks on
        // the country code, zip code validity, the zip-to-city match, zip format, temporary zip
        // support, Irish county and city data, and dependent territories. A similar set of field
        // checks appears again further down for sender addresses and for several services, each
        // under its own key prefix.
        messages.put("err_cons_receiver_name1_empty", "Nazwa 1 odbiorcy jest pusta.");
        messages.put("err_cons_receiver_country_empty", "Kod kraju odbiorcy jest pusty.");
        messages.put("err_cons_receiver_country_code_is_invalid", "Kod kraju odbiorcy jest niepoprawny.");
        messages.put("err_cons_receiver_country_code_not_supported", "Kod kraju nie jest obsługiwany.");
        messages.put("err_cons_receiver_zipcode_empty", "Kod pocztowy obiorcy jest pusty.");
        messages.put("err_cons_receiver_zipcode_is_invalid", "Kod pocztowy odbiorcy jest niepoprawny.");
        messages.put("err_cons_receiver_zipcode_does_not_correspond_to_city_name", "Kod pocztowy odbiorcy nie odpowiada podanej nazwie miejscowości odbioru.");
        messages.put("err_cons_receiver_zipcode_format_is_invalid", "Format kod pocztowego odbiorcy jest nieprawidłowy.");
        messages.put("err_cons_receiver_zipcode_temporarily_unsupported", "Kod pocztowy odbiorcy jest tymczasowo nieobsługiwany.");
        messages.put("err_cons_receiver_ireland_county_city_not_found", "Dane adresowe Irlandii - w danych nie znaleziono nazwy miasta lub nazwy hrabstwa (county).");
        messages.put("err_cons_receiver_zipcode_indicates_dependent_territory", "Kod pocztowy odbiorcy wskazuje na terytorium zależne.Należy podać prawidłowy kod kraju tego terytorium zależnego.");
        messages.put("err_cons_receiver_city_empty", "Miejscowość odbiorcy jest pusta.");
        messages.put("err_cons_receiver_street_empty", "Ulica odbiorcy jest pusta.");
        // The text has two apostrophes on each side of SMS:, and Java keeps both characters,
        // because no quoting or formatting step is applied to these values here.
        messages.put("err_cons_receiver_phone_passed_after_sms_isnt_correct", "Numer telefonu komórkowego odbiorcy podany po frazie ''SMS:'' nie jest poprawny.");
        // Some texts end with a parenthetical that limits the check to one product line or to
        // corporate accounts; that scope exists only in the wording, not as any condition in this
        // class.
        messages.put("err_cons_receiver_phone_is_invalid", "Numer telefonu komórkowego odbiorcy jest niepoprawny (tylko iControl).");
        messages.put("err_cons_receiver_contact_empty", "e-Mail/Kontakt odbiorcy jest pusty (tylko iControl).");
        messages.put("err_cons_receiver_address_not_exist_in_addressbook", "Dane adresowe nie występuja w książce adresowej (korporacja)");
        messages.put("err_cons_references_contain_invalid_data", "Referencje zawierają nieprawidłowe dane (korporacja).");
        // Service-level codes use the err_cons_srv_ prefix. The COD pair separates an invalid
        // amount from one that is too large, and the second text names a remote call that reports
        // the allowed maximum.
        messages.put("err_cons_srv_amount_of_cod_is_incorrect", "Kwota usługi COD jest nieprawidłowa.");
        messages.put("err_cons_srv_amount_of_cod_is_too_large", "Kwota usługi COD jest za duża. Maksymalną wartość można uzyskać metodą adeServices_GetMaxCOD.");
        // Country restriction texts: services limited to receivers inside one country, services
        // limited to receivers in another, and PS/PR rules on the destination country and the
        // delivery address.
        messages.put("err_cons_srv_for_countries_other_than_pl_are_not_available", "Przynajmniej jedna z usług jest niedostępna dla odbiorców poza granicami Polski (ADE-Plus).");
        messages.put("err_cons_srv_for_countries_other_than_ie_are_not_available", "Przynajmniej jedna z usług jest niedostępna dla odbiorców poza granicami Irlandii (iControl).");
        messages.put("err_cons_srv_pspr_is_not_realized_for_given_country", "Usługa PS i/lub PR nie jest realizowana dla podanego kraju.");
        messages.put("err_cons_srv_pspr_delivery_address_must_be_in_poland", "Usługa PS i/lub PR adres doręczenia musi znajdować się w Polsce.");
        messages.put("err_cons_srv_ps_for_given_countries_can_not_be_realized", "Usługa PS nie może zostać zrealizowana dla podanych państw.");
        // Codes for delivery by 10:00, by 12:00 and on Saturday come in two forms: unavailable for
        // the given country and zip code here, and unavailable in general in the list below.
        messages.put("err_cons_srv_10_unavailable_for_given_country_and_postal_code", "Usługa dostawy do 10:00 nie jest dostępna dla podanego kodu kraju i kodu pocztowego.");
        messages.put("err_cons_srv_12_unavailable_for_given_country_and_postal_code", "Usługa dostawy do 12:00 nie jest dostępna dla podanego kodu kraju i kodu pocztowego.");
        messages.put("err_cons_srv_sat_unavailable_for_given_country_and_postal_code", "Usługa dostawy w sobotę nie jest dostępna dla podanego kodu kraju i kodu pocztowego.");
        // One unavailable-service code for each service abbreviation follows. Each key has the
        // abbreviation in lowercase while its text uses uppercase, so the two match except for
        // case.
        messages.put("err_cons_srv_cod_service_is_unavailable", "Usługa COD nie jest dostępna.");
        messages.put("err_cons_srv_exw_service_is_unavailable", "Usługa EXW nie jest dostępna.");
        messages.put("err_cons_srv_rod_service_is_unavailable", "Usługa ROD nie jest dostępna.");
        messages.put("err_cons_srv_pod_service_is_unavailable", "Usługa POD nie jest dostępna.");
        messages.put("err_cons_srv_exc_service_is_unavailable", "Usługa EXC nie jest dostępna.");
        messages.put("err_cons_srv_ident_service_is_unavailable", "Usługa IDENT nie jest dostępna.");
        messages.put("err_cons_srv_daw_service_is_unavailable", "Usługa DAW nie jest dostępna.");
        messages.put("err_cons_srv_ps_service_is_unavailable", "Usługa PS nie jest dostępna.");
        messages.put("err_cons_srv_pr_service_is_unavailable", "Usługa PR nie jest dostępna.");
        messages.put("err_cons_srv_10_service_is_unavailable", "Usługa dostawy do 10:00 nie jest dostępna.");
        messages.put("err_cons_srv_12_service_is_unavailable", "Usługa dostawy do 12:00 nie jest dostępna.");
        messages.put("err_cons_srv_sat_service_is_unavailable", "Usługa dostawy w sobotę nie jest dostępna.");
        // This value begins with a space, unlike the entries around it, and the space is returned
        // along with the text.
        messages.put("err_cons_srv_pyo_service_is_unavailable", " Usługa odbioru własnego nie jest dostępna.");
        messages.put("err_cons_srv_srs_service_is_unavailable", "Usługa ShopReturn nie jest dostępna.");
        messages.put("err_cons_srv_sds_service_is_unavailable", "Usługa SDS nie jest dostępna.");
        messages.put("err_cons_srv_cdx_service_is_unavailable", "Usługa CDX nie jest dostępna.");
        messages.put("err_cons_srv_ado_service_is_unavailable", "Usługa ADO nie jest dostępna.");
        // These two codes describe the service set as a whole, either empty or an invalid
        // combination, rather than a problem with one service.
        messages.put("err_cons_srv_standard_no_services", "Przesyłka bez usług (serwisów)");
        messages.put("err_cons_srv_incorrect_combination_of_services", "Nieprawidłowa kombinacja serwisów.");
        // From here each service that carries its own address data gets a block of keys shaped
        // err_cons_srv_<service>_.... EXC and PS have separate sender and receiver variants, so
        // the same field error maps to a different text depending on which block's key is used.
        messages.put("err_cons_srv_daw_first_and_last_name_empty", "Usługa DAW - Pole imię i nazwisko jest puste.");
        messages.put("err_cons_srv_exc_sender_name1_empty", "Usługa EXC - Imię i nazwisko nadawcy jest puste.");
        messages.put("err_cons_srv_exc_sender_country_empty", "Usługa EXC - Kod kraju nadawcy jest pusty.");
        messages.put("err_cons_srv_exc_sender_zipcode_empty", "Usługa EXC - Kod pocztowy nadawcy jest pusty.");
        messages.put("err_cons_srv_exc_sender_city_empty", "Usługa EXC - Miejscowość nadawcy jest pusta.");
        messages.put("err_cons_srv_exc_sender_street_empty", "Usługa EXC - Ulica nadawcy jest pusta.");
        messages.put("err_cons_srv_exc_sender_country_code_is_invalid", "Usługa EXC - Kod kraju nadawcy jest nieprawidłowy.");
        messages.put("err_cons_srv_exc_sender_zipcode_is_invalid", "Usługa EXC - Kod pocztowy nadawcy jest nieprawidłowy.");
        messages.put("err_cons_srv_exc_sender_zipcode_does_not_correspond_to_city_name", "Usługa EXC - Kod pocztowy nadawcy nie odpowiada podanej nazwie miejscowości nadawcy.");
        messages.put("err_cons_srv_exc_sender_zipcode_format_is_invalid", "Usługa EXC -Format kod pocztowego nadawcy jest nieprawidłowy. ");
        messages.put("err_cons_srv_exc_sender_zipcode_temporarily_unsupported", "Usługa EXC - Kod pocztowy nadawcy jest tymczasowo nieobsługiwany.");
        messages.put("err_cons_srv_exc_sender_ireland_county_city_not_found", "Usługa EXC - Dane adresowe Irlandii - w danych nadawcy nie znaleziono nazwy miasta lub nazwy hrabstwa (county).");
        messages.put("err_cons_srv_exc_sender_zipcode_indicates_dependent_territory", "Usługa EXC - Podany kod pocztowy nadawcy wskazuje na terytorium zależne. Należy podać prawidłowy kod kraju tego terytorium zależnego.");
        messages.put("err_cons_srv_exc_rec_name1_empty", "Usługa EXC - Imię i nazwisko odbiorcy jest puste.");
        messages.put("err_cons_srv_exc_rec_country_empty", "Usługa EXC - Kod kraju odbiorcy jest pusty.");
        messages.put("err_cons_srv_exc_rec_zipcode_empty", "Usługa EXC - Kod pocztowy odbiorcy jest pusty.");
        messages.put("err_cons_srv_exc_rec_city_empty", "Usługa EXC - Miejscowość odbiorcy jest pusta.");
        messages.put("err_cons_srv_exc_rec_street_empty", "Usługa EXC - Ulica odbiorcy jest pusta.");
        messages.put("err_cons_srv_exc_rec_country_code_is_invalid", "Usługa EXC - Kod kraju odbiorcy jest nieprawidłowy.");
        messages.put("err_cons_srv_exc_rec_zipcode_is_invalid", "Usługa EXC - Kod pocztowy odbiorcy jest nieprawidłowy.");
        messages.put("err_cons_srv_exc_rec_zipcode_does_not_correspond_to_city_name", "Usługa EXC - Kod pocztowy odbiorcy nie odpowiada podanej nazwie miejscowości odbiorcy.");
        messages.put("err_cons_srv_exc_rec_zipcode_format_is_invalid", "Usługa EXC - Format kod pocztowego odbiorcy jest nieprawidłowy.");
        messages.put("err_cons_srv_exc_rec_zipcode_temporarily_unsupported", "Usługa EXC - Kod pocztowy odbiorcy jest tymczasowo nieobsługiwany.");
        messages.put("err_cons_srv_exc_rec_ireland_county_city_not_found", "Usługa EXC - Dane adresowe Irlandii - w danych odbiorcy nie znaleziono nazwy miasta lub nazwy hrabstwa (county).");
        messages.put("err_cons_srv_exc_rec_zipcode_indicates_dependent_territory", "Usługa EXC - Podany kod pocztowy odbiorcy wskazuje na terytorium zależne. Należy podać prawidłowy kod kraju terytorium zależnego.");
        // The EXC weight codes mirror the consignment-level weight codes near the top, including
        // the 0.01 kg (10 g) lower bound, with the service name at the front of the text. The
        // first two values start with a space.
        messages.put("err_cons_srv_exc_weight_is_not_a_number", " Usługa EXC - Waga przesyłki nie jest liczbą.");
        messages.put("err_cons_srv_exc_weight_is_less_than_zero", " Usługa EXC - Waga przesyłki jest mniejsza niż zero.Waga pojedynczej paczki nie może być mniejsza od 0, 01kg(10g).");
        messages.put("err_cons_srv_exc_weight_of_parcel_is_to_large", "Usługa EXC - Waga paczki jest za duża.");
        // IDENT codes refer to one person rather than a sender or a receiver, so their keys have
        // no sender_ or rec_ part. Most of their texts add no space after the dash.
        messages.put("err_cons_srv_ident_firstlastname_empty", "Usługa IDENT - Pole imię i nazwisko jest puste.");
        messages.put("err_cons_srv_ident_country_empty", " Usługa IDENT -Kod kraju jest pusty. ");
        messages.put("err_cons_srv_ident_zipcode_empty", "Usługa IDENT -Kod pocztowy jest pusty.");
        messages.put("err_cons_srv_ident_city_empty", "Usługa IDENT -Miejscowość jest pusta.");
        messages.put("err_cons_srv_ident_street_empty", "Usługa IDENT -Ulica jest pusta.");
        messages.put("err_cons_srv_ident_datebirth_is_invalid", "Usługa IDENT -Data urodzenia jest pusta.");
        messages.put("err_cons_srv_ident_identity_card_number_empty", "Usługa IDENT -Numer dokumentu potwierdzającego tożsamość jest pusty.");
        messages.put("err_cons_srv_ident_identity_document_type_is_invalid", "Usługa IDENT -Typ dokumentu potwierdzającego tożsamość jest niepoprawny.");
        messages.put("err_cons_srv_ident_country_code_is_invalid", "Usługa IDENT -Kod kraju jest nieprawidłowy.");
        messages.put("err_cons_srv_ident_zipcode_is_invalid", "Usługa IDENT -Kod pocztowy jest nieprawidłowy.");
        messages.put("err_cons_srv_ident_zipcode_does_not_correspond_to_city_name", "Usługa IDENT -Kod pocztowy nie odpowiada podanej nazwie miejscowości.");
        messages.put("err_cons_srv_ident_zipcode_format_is_invalid", "Usługa IDENT -Format kod pocztowego jest nieprawidłowy.");
        messages.put("err_cons_srv_ident_ireland_county_city_not_found", "Usługa IDENT -Dane adresowe Irlandii -w danych nie znaleziono nazwy miasta lub nazwy hrabstwa (county).");
        messages.put("err_cons_srv_ident_zipcode_indicates_dependent_territory", "Usługa IDENT -Podany kod pocztowy wskazuje na terytorium zależne.Należy podać prawidłowy kod kraju tego terytorium zależnego.");
        // PS sender block: the same empty-field, country, zip code, Irish-address and
        // dependent-territory checks as the EXC sender block, keyed err_cons_srv_ps_sender_.
        messages.put("err_cons_srv_ps_sender_name1_empty", "Usługa PS -Imię i nazwisko nadawcy jest puste.");
        messages.put("err_cons_srv_ps_sender_country_empty", "Usługa PS -Kod kraju nadawcy jest pusty.");
        messages.put("err_cons_srv_ps_sender_zipcode_empty", "Usługa PS -Kod pocztowy nadawcy jest pusty.");
        messages.put("err_cons_srv_ps_sender_city_empty", "Usługa PS -Miejscowość nadawcy jest pusta.");
        messages.put("err_cons_srv_ps_sender_street_empty", "Usługa PS -Ulica nadawcy jest pusta.");
        messages.put("err_cons_srv_ps_sender_country_code_is_invalid", "Usługa PS -Kod kraju nadawcy jest nieprawidłowy.");
        messages.put("err_cons_srv_ps_sender_zipcode_is_invalid", "Usługa PS -Kod pocztowy nadawcy jest nieprawidłowy.");
        messages.put("err_cons_srv_ps_sender_zipcode_does_not_correspond_to_city_name", "Usługa PS -Kod pocztowy nadawcy nie odpowiada podanej nazwie miejscowości nadawcy.");
        messages.put("err_cons_srv_ps_sender_zipcode_format_is_invalid", "Usługa PS -Format kod pocztowego nadawcy jest nieprawidłowy.");
        messages.put("err_cons_srv_ps_sender_zipcode_temporarily_unsupported", "Usługa PS -Kod pocztowy nadawcy jest tymczasowo nieobsługiwany.");
        messages.put("err_cons_srv_ps_sender_ireland_county_city_not_found", "Usługa PS -Dane adresowe Irlandii -w danych nadawcy nie znaleziono nazwy miasta lub nazwy hrabstwa(county).");
        messages.put("err_cons_srv_ps_sender_zipcode_indicates_dependent_territory", "Usługa PS -Podany kod pocztowy nadawcy wskazuje na terytorium zależne.Należy podać prawidłowy kod kraju tego terytorium zależnego.");
        // PS receiver block, parallel to the sender block above, followed by the three PS weight
        // codes with the same 10 g lower bound.
        messages.put("err_cons_srv_ps_rec_name1_empty", "Usługa PS -Imię i nazwisko odbiorcy jest puste.");
        messages.put("err_cons_srv_ps_rec_country_empty", "Usługa PS -Kod kraju odbiorcy jest pusty.");
        messages.put("err_cons_srv_ps_rec_zipcode_empty", "Usługa PS -Kod pocztowy odbiorcy jest pusty.");
        messages.put("err_cons_srv_ps_rec_city_empty", "Usługa PS -Miejscowość odbiorcy jest pusta.");
        messages.put("err_cons_srv_ps_rec_street_empty", "Usługa PS -Ulica odbiorcy jest pusta.");
        messages.put("err_cons_srv_ps_rec_country_code_is_invalid", "Usługa PS -Kod kraju odbiorcy jest nieprawidłowy.");
        messages.put("err_cons_srv_ps_rec_zipcode_is_invalid", "Usługa PS -Kod pocztowy odbiorcy jest nieprawidłowy.");
        messages.put("err_cons_srv_ps_rec_zipcode_does_not_correspond_to_city_name", "Usługa PS -Kod pocztowy odbiorcy nie odpowiada podanej nazwie miejscowości odbiorcy.");
        messages.put("err_cons_srv_ps_rec_zipcode_format_is_invalid", "Usługa PS -Format kod pocztowego odbiorcy jest nieprawidłowy.");
        messages.put("err_cons_srv_ps_rec_zipcode_temporarily_unsupported", "Usługa PS -Kod pocztowy odbiorcy jest tymczasowo nieobsługiwany.");
        messages.put("err_cons_srv_ps_rec_ireland_county_city_not_found", "Usługa PS -Dane adresowe Irlandii -w danych odbiorcy nie znaleziono nazwy miasta lub nazwy hrabstwa(county).");
        messages.put("err_cons_srv_ps_rec_zipcode_indicates_dependent_territory", "Usługa PS -Podany kod pocztowy odbiorcy wskazuje na terytorium zależne.Należy podać prawidłowy kod kraju tego terytorium zależnego.");
        messages.put("err_cons_srv_ps_weight_is_not_a_number", "Usługa PS -Waga przesyłki nie jest liczbą.");
        messages.put("err_cons_srv_ps_weight_is_less_than_zero", "Usługa PS -Waga przesyłki jest mniejsza niż zero.Waga pojedynczej paczki nie może być mniejsza od 0, 01 kg(10g).");
        messages.put("err_cons_srv_ps_weight_of_parcel_is_to_large", "Usługa PS -Waga paczki jest za duża.");
        // SRS has only receiver codes. Unlike the EXC and PS receiver blocks it includes a
        // country_code_not_supported entry and has no temporarily_unsupported entry, so a key
        // built from the other blocks' pattern can return null here.
        messages.put("err_cons_srv_srs_rec_name1_empty", "Usługa SRS -Imię i nazwisko odbiorcy jest puste.");
        messages.put("err_cons_srv_srs_rec_country_empty", "Usługa SRS -Kod kraju odbiorcy jest pusty.");
        messages.put("err_cons_srv_srs_rec_zipcode_empty", "Usługa SRS -Kod pocztowy odbiorcy jest pusty.");
        messages.put("err_cons_srv_srs_rec_city_empty", "Usługa SRS -Miejscowość odbiorcy jest pusta.");
        messages.put("err_cons_srv_srs_rec_street_empty", "Usługa SRS -Ulica odbiorcy jest pusta.");
        messages.put("err_cons_srv_srs_rec_country_code_is_invalid", "Usługa SRS -Kod kraju odbiorcy jest nieprawidłowy.");
        messages.put("err_cons_srv_srs_rec_country_code_not_supported", "Usługa SRS -Kod kraju odbiorcy nie jest obsługiwany.");
        messages.put("err_cons_srv_srs_rec_zipcode_is_invalid", "Usługa SRS -Kod pocztowy odbiorcy jest nieprawidłowy.");
        messages.put("err_cons_srv_srs_rec_zipcode_does_not_correspond_to_city_name", "Usługa SRS -Kod pocztowy odbiorcy nie odpowiada podanej nazwie miejscowości odbiorcy.");
        messages.put("err_cons_srv_srs_rec_zipcode_format_is_invalid", "Usługa SRS -Format kod pocztowego odbiorcy jest nieprawidłowy.");
        messages.put("err_cons_srv_srs_rec_ireland_county_city_not_found", "Usługa SRS -Dane adresowe Irlandii -w danych odbiorcy nie znaleziono nazwy miasta lub nazwy hrabstwa(county).");
        messages.put("err_cons_srv_srs_rec_zipcode_indicates_dependent_territory", "Usługa SRS - Podany kod pocztowy odbiorcy wskazuje na terytorium zależne.Należy podać prawidłowy kod kraju tego terytorium zależnego.");
        // The SRS weight codes repeat the weight triplet used at consignment level and for EXC and
        // PS.
        messages.put("err_cons_srv_srs_weight_is_not_a_number", "Usługa SRS -Waga przesyłki nie jest liczbą.");
        messages.put("err_cons_srv_srs_weight_is_less_than_zero", "Usługa SRS -Waga przesyłki jest mniejsza niż zero.Waga pojedynczej paczki nie może być mniejsza od 0, 01 kg(10g).");
        messages.put("err_cons_srv_srs_weight_of_parcel_is_to_large", "Usługa SRS -Waga paczki jest za duża.");
        // The parcel numbering problem is tied by its text to parcels that use the PS or PR
        // services.
        messages.put("err_cons_parcel_numbers_problem", "Problem z numeracją paczek.Dotyczy paczek z usługami PS / PR.");
        // The longest text. It says the MPK identifier is usually rejected when it is not on the
        // allowed list, and it names a remote status call and one of its return values; all of
        // this is plain text here and nothing checks it.
        messages.put("err_cons_pfc_invalid", "Identyfikator MPK jest niepoprawny.Błąd ten występuje zazwyczaj podczas próby użycia identyfikatora MPK niewystępującego na dozwolonej liście MPK.W przypadku kiedy metoda adePfc_GetStatus zwraca wartość 3, błąd ten może być spowodowany przez zbyt długi ciąg znaków przekazywany przez pole pfc.");
        // Sender address block with keys err_cons_sender_address_.... It has no
        // temporarily_unsupported entry, and it ends with err_cons_sender_address_invalid, whose
        // text means the address is not on the list of allowed addresses.
        messages.put("err_cons_sender_address_name1_empty", "Adres nadawcy:Pole Nazwa 1 jest puste.");
        messages.put("err_cons_sender_address_country_empty", "Adres nadawcy:Kod kraju jest pusty.");
        messages.put("err_cons_sender_address_zipcode_empty", "Adres nadawcy:Kod pocztowy jest pusty.");
        messages.put("err_cons_sender_address_city_empty", "Adres nadawcy:Miejscowość jest pusta.");
        messages.put("err_cons_sender_address_street_empty", "Adres nadawcy:Ulica jest pusta.");
        messages.put("err_cons_sender_address_country_code_is_invalid", "Adres nadawcy:Kod kraju jest nieprawidłowy.");
        messages.put("err_cons_sender_address_zipcode_is_invalid", "Adres nadawcy:Kod pocztowy jest nieprawidłowy.");
        messages.put("err_cons_sender_address_zipcode_does_not_correspond_to_city_name", "Adres nadawcy:Kod pocztowy nie odpowiada podanej nazwie miejscowości.");
        messages.put("err_cons_sender_address_zipcode_format_is_invalid", "Adres nadawcy:Format kod pocztowego jest nieprawidłowy.");
        messages.put("err_cons_sender_address_ireland_county_city_not_found", "Adres nadawcy z Irlandii -w danych nie znaleziono nazwy miasta lub nazwy hrabstwa (county).");
        messages.put("err_cons_sender_address_zipcode_indicates_dependent_territory", "Adres nadawcy:Podany kod pocztowy wskazuje na terytorium zależne.Należy podać prawidłowy kod kraju tego terytorium zależnego.");
        messages.put("err_cons_sender_address_invalid", "Adres nadawcy jest nieprawidłowy czyli nie występuje na liście adresów dozwolonych.");
        // SDS block: missing or unknown pickup-point ID, country availability, a receiver country
        // that differs from the pickup point's country, receiver phone and e-mail checks, and the
        // pickup point's vacation period on the posting date.
        messages.put("err_cons_srv_sds_parcelshop_id_empty", "Usługa SDS -Nie podano identyfikatora ParcelShop 'u.");
        messages.put("err_cons_srv_sds_parcelshop_id_not_found", "Usługa SDS -Nie znaleziona ParcelShop 'u o podanym identyfikatorze.");
        messages.put("err_cons_srv_sds_unavailable_for_given_country", "Usługa SDS -Serwis SDS nie jest dostępny w podanym kraju.");
        messages.put("err_cons_srv_sds_receiver_country_different_from_parcelshop_country", "Usługa SDS -Kod kraju odbiorcy jest różny od kodu kraju ParcelShop 'u.");
        // Some SDS texts name the request structure and field in square brackets, rphone or
        // rcontact, which points the user to the exact field that failed.
        messages.put("err_cons_srv_sds_receiver_phone_empty", "Usługa SDS -Nie podano numeru telefonu do odbiorcy.Struktura Consign, pole[ rphone].");
        // Per its text, at least one of receiver phone or receiver e-mail must be filled; either
        // one alone is enough.
        messages.put("err_cons_srv_sds_receiver_least_one_field_must_be_filled_email_phone", "Usługa SDS -Przynajmniej jedno pole musi być wypełnione: telefon do odbiorcy lub adres e - mail do odbiorcy");
        messages.put("err_cons_srv_sds_receiver_phone_is_invalid", "Usługa SDS -Podany telefon do odbiorcy ma niepoprawny format.Struktura Consign, pole[ rphone].");
        messages.put("err_cons_srv_sds_receiver_email_is_invalid", "Usługa SDS -Podany adres e -mail do odbiorcy jest niepoprawny.Struktura Consign, pole[ rcontact].");
        messages.put("err_cons_srv_sds_parcelshop_vacation", "Usługa SDS -wybrany ParcelShop ma przerwę urlopową dla podanej daty nadania.");
        // CDX block: service not offered for the country, a currency that is invalid or not
        // allowed in the receiver's country, and amount codes that separate invalid from too
        // large, like the COD pair.
        messages.put("err_cons_srv_cdx_is_not_realized_for_given_country", "Usługa CDX nie jest realizowana dla podanego kraju.");
        messages.put("err_cons_srv_cdx_currency_is_incorrect", "Waluta usługi CDX jest niepoprawna i/lub niedozowolna w kraju odbiorcy paczki.");
        messages.put("err_cons_srv_amount_of_cdx_is_incorrect", "Kwota usługi CDX jest niepoprawna.");
        messages.put("err_cons_srv_amount_of_cdx_is_too_large", "Kwota usługi CDX jest zbyt duża.");
        // Lookups are exact and case-sensitive, so this key matches only when passed character for
        // character as written, including its mixed case, the space and the final word. The text
        // names a remote call for sending customs declaration data.
        messages.put("err_consign_data_require_customs_declaration_use_adePreparingBox_InsertExt new", "Dane przesyłki(użyte kody krajów i kody pocztowe) wymagają danych deklaracji celnych -użyj funkcji adePreparingBox_InsertExt");
        // Session codes appear again here, apart from the first entry: not found lists the login
        // calls that issue a new identifier, and expired refers to a time limit defined outside
        // this code.
        messages.put("err_sess_not_found", "Identyfikator sesji nie został znaleziony.Uzyskanie nowego identyfikatora możliwe jest tylko za pomocą funkcji adeLogin, adeLoginIntegrator lub adeLoginByLocalizationCode");
        messages.put("err_sess_expired", "Ważność identyfikatora sesji wygasła.Aplikacja kliencka próbowała komunikować się z systemem po upływie czasu określonym w Wytycznych dla aplikacji.");
        // Permission and debt-collection lock codes: the second says the user may not add new
        // parcels while the lock is active.
        messages.put("err_user_insufficient_permissions", "Użytkownik nie posiada odpowiednich uprawnień, aby wykonać podaną metodę.");
        messages.put("err_user_debt_collection_lock", "Użytkownik nie może dodawać nowych paczek z powodu blokady windykacyjnej.");
        // The next three values start with a space: an invalid consignment identifier, a
        // consignment without labels when PS or PR is active, and a failure to generate a label.
        messages.put("err_invalid_identifier", " Niepoprawny identyfikator przesyłki.");
        messages.put("err_cons_no_label", " Przesyłka nie posiada etykiet (aktywne usługi PS, PR)");
        messages.put("err_cons_parcel_label_problem", " Problem z wygenerowaniem etykiety.");
        // Pickup confirmation codes end the table: a failure to create the confirmation, an empty
        // list of consignment identifiers, and one invalid identifier in that list. HashMap.put
        // replaces the value of a key that is already present, so adding a key that is used above
        // would quietly replace its earlier text.
        messages.put("err_pickup_make_problem", "Wystąpił problem z tworzeniem potwierdzenia nadania.");
        messages.put("err_pickup_empty_list_of_consignments", "Struktura identyfikatorów przesyłek jest pusta.");
        messages.put("err_pickup_one_consignment_id_is_invalid", "Jeden z identyfikatorów przesyłek jest niepoprawny.");

    }
}
