package startmodel;

import com.garrelia.prm.patient.model.Account;
import com.garrelia.prm.patient.model.Gender;

/**
 * What the start screen shows of a stored account: the full name, and 0 for a male account or 1
 * for any other (female or unknown), which picks the gender icon.
 */
public final class AccountViewModel {
    public final String fullName;
    public final int gender;

    public AccountViewModel(Account account) {
        this.fullName = account.getFullname();
        this.gender = account.getGender() == Gender.MALE ? 0 : 1;
    }
}
