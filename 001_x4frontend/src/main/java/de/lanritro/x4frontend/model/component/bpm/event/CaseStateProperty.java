/*
 * Refers to one case state of a BPM process model by UUID and looks it up among the model's
 * current case states on every read. A rename in the model therefore shows at once, and a removed
 * state reads as absent. The model is bound once through initialize. The UUID can be set from a
 * CaseState or from its string form, and it serializes back to a string that is empty when unset.
 */
package de.lanritro.x4frontend.model.component.bpm.event;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.casemanagement.CaseData;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4frontend.model.process.BpmProcessModel;

import java.util.Optional;
import java.util.UUID;

/**
 * Defines a helper boundary event property which is filled with a case state from the model.
 */
public class CaseStateProperty {

    private BpmProcessModel model;
    private UUID caseStateUuid;

    public void initialize(BpmProcessModel model) {
        if (this.model != null) {
            // Binding happens once; a second call throws even when it passes the same model.
            throw new IllegalStateException("A BPM process model was already assigned.");
        }
        this.model = model;
    }

    public Optional<String> getCaseStateName() {
        // Empty when no UUID is set or no case state in the model has that UUID.
        return Optional.ofNullable(getCaseState()).map(CaseData::getName);
    }
    
    public boolean isCurrentCaseStateName(String name) {
        if (Strings.isNullOrEmpty(name)) {
            return false;
        }
        // The comparison is exact and case-sensitive.
        if (getCaseStateName().filter(name::equals).isPresent()) {
            return true;
        }
        return false;
    }
    
    public CaseState getCaseState() {
        if (caseStateUuid != null) {
            // Linear scan over the model's case states; the first with a matching UUID wins.
            return model.getCaseStates().stream().filter(this::isCurrentCaseState).findFirst().orElse(null);
        }
        return null;
    }
    
    public void setCaseStateUuid(String uuid) {
        if (Strings.isNullOrEmpty(uuid)) {
            this.caseStateUuid = null;
        } else {
            try {
                this.caseStateUuid = UUID.fromString(uuid);
            } catch (IllegalArgumentException e) {
                // A malformed string such as "abc" clears the reference instead of failing.
                this.caseStateUuid = null;
            }
        }
    }
    
    public String getCaseStateUuidAsString() {
        if (caseStateUuid == null) {
            // An empty string, not null, marks the unset case; EndEventComponent tests it with
            // isEmpty.
            return "";
        }
        return caseStateUuid.toString();
    }
    
    public void setCaseState(CaseState caseState) {
        if (caseState == null) {
            this.caseStateUuid = null;
        } else {
            this.caseStateUuid = caseState.getUuid();
        }
    }
    
    private boolean isCurrentCaseState(CaseState caseState) {
        return caseState.getUuid().equals(caseStateUuid);
    }
}
