/*
 * Looks up contractor records by id or by name, creating the DAO on first use and reusing it
 * afterwards.
 */
package app.document3;

import android.content.Context;

import com.dormezo.magazynier.model.orm.RenvotraDbVO;

import java.util.List;

import app.db.dao.RenvotraDao;
import base.ContextService;

public class ContractorService extends ContextService {

    private RenvotraDao contractorRepository;

    public ContractorService(Context context) {
        super(context);
    }

    /**
     * The field stays null until this first call; the other methods reach the DAO only through
     * here.
     */
    private RenvotraDao getContractorRepository() {
        if (contractorRepository == null) {
            contractorRepository = new RenvotraDao(context);
        }
        return contractorRepository;
    }

    public RenvotraDbVO findContractor(Long id) {
        // An id of zero returns null with no database lookup.
        if (id == 0) {
            return null;
        }
        return getContractorRepository().findById(id);
    }


    /**
     * page is passed to the repository unchanged.
     */
    public List<RenvotraDbVO> searchContractors(String term, int page) {
        return getContractorRepository().findByName(term, page);
    }
}
