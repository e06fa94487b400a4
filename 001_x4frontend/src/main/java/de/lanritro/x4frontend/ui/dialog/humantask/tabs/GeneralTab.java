/*
 * Builds the General tab of a human-task editor and edits the given HumanTask in place, because
 * every widget listener writes straight into the task. The constructor loads active users and
 * groups once and prepares a case-state list whose first entry is blank. createGeneralTabControl
 * then shows the owner and the assigned user or group, each with a button that opens a selection
 * dialog wrapped in MayCloseDialog. It also builds a deadline section where three radio buttons
 * replace the task's Deadline object. After that, the spinners, the date and time fields and the
 * case-state combo change whichever Deadline object the task currently holds.
 */
package de.lanritro.x4frontend.ui.dialog.humantask.tabs;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4.server.shared.casemanagement.humantask.AssignedPermissionOwner;
import de.lanritro.x4.server.shared.casemanagement.humantask.Deadline;
import de.lanritro.x4.server.shared.casemanagement.humantask.DurationDeadline;
import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4.server.shared.casemanagement.humantask.NoDeadline;
import de.lanritro.x4.server.shared.casemanagement.humantask.UntilDeadline;
import de.lanritro.x4.server.shared.perm.Group;
import de.lanritro.x4.server.shared.perm.PermissionOwner;
import de.lanritro.x4.server.shared.perm.User;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.perm.GroupService;
import de.lanritro.x4frontend.server.service.perm.UserService;
import de.lanritro.x4frontend.ui.dialog.cases.CaseDataLabelProvider;
import de.lanritro.x4frontend.ui.dialog.cases.MayCloseDialog;
import de.lanritro.x4frontend.ui.dialog.humantask.AssinedPermissionOwnerDialog;
import de.lanritro.x4frontend.ui.dialog.humantask.UserSelectDialog;
import de.lanritro.x4frontend.ui.dialog.humantask.provider.PermissionOwnerLabelProvider;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class GeneralTab {
    /**
     * The task being edited, shared by every listener created in createGeneralTabControl; those
     * listeners change its owner, assignment and deadline directly.
     */
    private HumanTask humanTask;
    private List<User> users;
    private List<Group> groups;

    /**
     * Combo input: the caller's case states copied into this list with the blank sentinel inserted
     * at index 0, so the caller's own list is not altered.
     */
    private List<CaseState> caseStates = new ArrayList<>();
    /**
     * Sentinel shown as the blank first combo entry. Its UUID is random, so it cannot match a
     * stored case-state reference, and wherever it is selected the deadline's
     * continueWithCaseState is set to null instead of this UUID.
     */
    private final CaseState emtpyCaseState = new CaseState("", "", UUID.randomUUID());

    /**
     * Users and groups are loaded through the services here, once, so the name lookups and both
     * selection dialogs work from this one snapshot.
     */
    public GeneralTab(HumanTask humanTask, List<CaseState> caseStates) {
        this.humanTask = humanTask;
        this.caseStates.addAll(caseStates);
        this.caseStates.add(0, emtpyCaseState);

        users = loadUsers();
        groups = loadGroups();
    }

    /**
     * Builds a one-column wrapper holding two SWT groups: the assignment group (owner and assigned
     * user/group, each a label row then a read-only text with a button) and a seven-column
     * deadline group. It also reads the task's current values into the widgets and, if the task
     * has no deadline, stores a NoDeadline in it. The returned wrapper is meant to become a tab
     * item's control.
     */
    public Control createGeneralTabControl(CTabFolder tabFolder) {
        Composite wrapperComposite = new Composite(tabFolder, SWT.NONE);
        wrapperComposite.setLayout(new GridLayout());
        GridDataFactory.fillDefaults().grab(true, true).applyTo(wrapperComposite);

        // Fully qualified because the imported Group is the permission-group model type, not the
        // SWT widget.
        org.eclipse.swt.widgets.Group group = new org.eclipse.swt.widgets.Group(wrapperComposite, SWT.NONE);
        group.setText(Messages.HumanTaskEditor_LabelAssignedUserGroup);
        group.setLayout(new GridLayout(2, false));
        GridDataFactory.fillDefaults().grab(true, false).applyTo(group);

        Label ownerLabel = new Label(group, SWT.NONE);
        ownerLabel.setText(Messages.HumanTaskEditor_LabelOwner);
        // Spans both grid columns so the text and its button start on the next row.
        GridDataFactory.defaultsFor(ownerLabel).span(2, 1).applyTo(ownerLabel);

        final Text ownerText = new Text(group, SWT.BORDER | SWT.SINGLE);
        ownerText.setEditable(false);
        // The owner is stored as a login name and resolved against the loaded users only for
        // display; for example, login u1 with display name Admin is shown as u1 (Admin).
        if (!Strings.isNullOrEmpty(humanTask.getOwner())) {
            Optional<User> mappedUser = users.stream().filter(e -> e.getLoginName().equals(humanTask.getOwner()))
                    .findAny();
            if (mappedUser.isPresent()) {
                ownerText.setText(userDisplayValue(mappedUser.get()));
            } else {
                // Unknown user: show the raw login name
                ownerText.setText(humanTask.getOwner());
            }
        }

        // The text grabs the spare width so the button beside it keeps its natural size.
        GridDataFactory.fillDefaults().grab(true, false).applyTo(ownerText);

        Button ownerButton = new Button(group, SWT.PUSH);
        ownerButton.setText(Messages.HumanTaskEditor_TripleDotButton);
        ownerButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Open Owner Selection Dialog
                UserSelectDialog dialogContent = new UserSelectDialog(users);
                // The selection is read from the content object after the dialog closes, not from
                // the MayCloseDialog wrapper.
                MayCloseDialog mayCloseDialog = new MayCloseDialog(dialogContent);

                // Cancelling leaves the owner untouched, while OK with no user chosen clears it in
                // both the task and the field.
                if (mayCloseDialog.open() == Window.OK) {
                    // Set Owner
                    Optional<User> selection = dialogContent.getSelection();
                    if (selection.isPresent()) {
                        User user = selection.get();
                        // The task keeps only the login name; the field shows login and display
                        // name together.
                        humanTask.setOwner(user.getLoginName());
                        ownerText.setText(userDisplayValue(user));
                    } else {
                        // No user selected -> null
                        humanTask.setOwner(null);
                        ownerText.setText("");
                    }
                }
            }
        });

        Label assignedUserGroupLabel = new Label(group, SWT.NONE);
        assignedUserGroupLabel.setText(Messages.HumanTaskEditor_LabelAssignedUserGroup);
        GridDataFactory.defaultsFor(assignedUserGroupLabel).span(2, 1).applyTo(assignedUserGroupLabel);

        Text assignedUserGroupText = new Text(group, SWT.BORDER | SWT.SINGLE);
        assignedUserGroupText.setEditable(false);

        // A null assignment leaves the field blank. Otherwise the stored type decides the match:
        // type user is compared with login names, and any other type with group names.
        if (humanTask.getAssignedUserGroup() != null) {
            Optional<? extends PermissionOwner> mappedPermOwner;
            if (humanTask.getAssignedUserGroup().getType() == AssignedPermissionOwner.PermissionOwnerType.user) {
                mappedPermOwner = users.stream()
                        .filter(e -> e.getLoginName().equals(humanTask.getAssignedUserGroup().getName())).findAny();
            } else {
                mappedPermOwner = groups.stream()
                        .filter(e -> e.getName().equals(humanTask.getAssignedUserGroup().getName())).findAny();
            }

            // PermissionOwnerLabelProvider formats users and groups alike, which is why the match
            // result is typed as a PermissionOwner.
            if (mappedPermOwner.isPresent()) {
                assignedUserGroupText.setText(new PermissionOwnerLabelProvider().getText(mappedPermOwner.get()));
            } else {
                // Unknown user/group: show the raw name
                assignedUserGroupText.setText(humanTask.getAssignedUserGroup().getName());
            }
        }

        GridDataFactory.fillDefaults().grab(true, false).applyTo(assignedUserGroupText);

        Button assignedUserGroupButton = new Button(group, SWT.PUSH);
        assignedUserGroupButton.setText(Messages.HumanTaskEditor_TripleDotButton);
        assignedUserGroupButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The dialog offers users and groups together, and its selection is turned back
                // into a name and type pair for the task.
                AssinedPermissionOwnerDialog dialogContent = new AssinedPermissionOwnerDialog(users, groups);
                MayCloseDialog mayCloseDialog = new MayCloseDialog(dialogContent);

                if (mayCloseDialog.open() == Window.OK) {
                    // Set assigned user/group
                    Optional<PermissionOwner> selection = dialogContent.getSelection();
                    // Unlike the owner button, OK with nothing selected keeps the previous
                    // assignment unchanged.
                    if (selection.isPresent()) {
                        AssignedPermissionOwner value = new AssignedPermissionOwner();
                        // Any selection that is not a User is treated as a Group, mirroring the
                        // display lookup above, where a user is matched by login name and a group
                        // by name.
                        if (selection.get() instanceof User) {
                            value.setName(((User) selection.get()).getLoginName());
                            value.setType(AssignedPermissionOwner.PermissionOwnerType.user);
                        } else {
                            value.setName(((Group) selection.get()).getName());
                            value.setType(AssignedPermissionOwner.PermissionOwnerType.group);
                        }

                        // A new AssignedPermissionOwner replaces the old object instead of the old
                        // one being changed.
                        humanTask.setAssignedUserGroup(value);

                        assignedUserGroupText.setText(new PermissionOwnerLabelProvider().getText(selection.get()));
                    }
                }
            }
        });

        org.eclipse.swt.widgets.Group groupDeadline = new org.eclipse.swt.widgets.Group(wrapperComposite, SWT.NONE);
        groupDeadline.setText(Messages.HumanTaskEditor_LabelDeadlineGroup);
        // Seven columns: each timed radio takes one column and its input composite spans the other
        // six, so the option rows line up.
        groupDeadline.setLayout(new GridLayout(7, false));
        GridDataFactory.fillDefaults().grab(true, false).applyTo(groupDeadline);

        Button noDeadlineRadio = new Button(groupDeadline, SWT.RADIO);
        noDeadlineRadio.setText(Messages.HumanTaskEditor_NoDeadlineRadio);
        // The no-deadline option has no inputs, so its radio spans the whole row.
        GridDataFactory.fillDefaults().span(7, 1).applyTo(noDeadlineRadio);

        Label separator = new Label(groupDeadline, SWT.HORIZONTAL | SWT.SEPARATOR);
        GridDataFactory.fillDefaults().grab(true, false).span(7, 1).applyTo(separator);

        Button durationDeadlineRadio = new Button(groupDeadline, SWT.RADIO);
        durationDeadlineRadio.setText(Messages.HumanTaskEditor_DurationDeadlineRadio);

        Composite durationDeadlineComposite = new Composite(groupDeadline, SWT.NONE);
        durationDeadlineComposite.setLayout(new GridLayout(6, false));
        GridDataFactory.fillDefaults().span(6, 1).applyTo(durationDeadlineComposite);

        Spinner durationDaysDeadlineSpinner = new Spinner(durationDeadlineComposite, SWT.BORDER | SWT.SINGLE);
        // Days get only a lower bound here, so the SWT default spinner maximum applies; hours and
        // minutes are capped at 23 and 59 so the three spinners together form one duration.
        durationDaysDeadlineSpinner.setMinimum(0);

        Label durationDaysDeadlineLabel = new Label(durationDeadlineComposite, SWT.NONE);
        durationDaysDeadlineLabel.setText(Messages.HumanTaskEditor_DurationDaysDeadlineLabel);

        Spinner durationHoursDeadlineSpinner = new Spinner(durationDeadlineComposite, SWT.BORDER | SWT.SINGLE);
        durationHoursDeadlineSpinner.setMinimum(0);
        durationHoursDeadlineSpinner.setMaximum(23);

        Label durationHoursDeadlineLabel = new Label(durationDeadlineComposite, SWT.NONE);
        durationHoursDeadlineLabel.setText(Messages.HumanTaskEditor_DurationHoursDeadlineLabel);

        Spinner durationMinutesDeadlineSpinner = new Spinner(durationDeadlineComposite, SWT.BORDER | SWT.SINGLE);
        durationMinutesDeadlineSpinner.setMinimum(0);
        durationMinutesDeadlineSpinner.setMaximum(59);

        Label durationMinutesDeadlineLabel = new Label(durationDeadlineComposite, SWT.NONE);
        durationMinutesDeadlineLabel.setText(Messages.HumanTaskEditor_DurationMinutesDeadlineLabel);

        Button untilDeadlineRadio = new Button(groupDeadline, SWT.RADIO);
        untilDeadlineRadio.setText(Messages.HumanTaskEditor_UntilDeadlineRadio);

        Composite untilDeadlineComposite = new Composite(groupDeadline, SWT.NONE);
        untilDeadlineComposite.setLayout(new GridLayout(2, false));
        GridDataFactory.fillDefaults().span(6, 1).applyTo(untilDeadlineComposite);

        // Date and time are separate widgets; fillUntilDeadlineFromUi joins them into one instant.
        final DateTime untilDateDeadlineText = new DateTime(untilDeadlineComposite,
                SWT.BORDER | SWT.DATE | SWT.DROP_DOWN);
        GridDataFactory.fillDefaults().applyTo(untilDateDeadlineText);

        final DateTime untilTimeDeadlineText = new DateTime(untilDeadlineComposite, SWT.BORDER | SWT.TIME);
        GridDataFactory.fillDefaults().applyTo(untilTimeDeadlineText);

        Label caseStateLabel = new Label(groupDeadline, SWT.NONE);
        caseStateLabel.setText(Messages.HumanTaskEditor_DeadlineCaseState);
        GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(caseStateLabel);

        Composite deadlineCaseStateComposite = new Composite(groupDeadline, SWT.NONE);
        deadlineCaseStateComposite.setLayout(new GridLayout(6, false));
        GridDataFactory.fillDefaults().span(6, 1).applyTo(deadlineCaseStateComposite);

        // Read-only combo of case states labelled by CaseDataLabelProvider; its first row is the
        // blank sentinel.
        ComboViewer deadlineCaseStateCombo = new ComboViewer(deadlineCaseStateComposite, SWT.READ_ONLY);
        GridDataFactory.fillDefaults().applyTo(deadlineCaseStateCombo.getCombo());
        deadlineCaseStateCombo.setContentProvider(ArrayContentProvider.getInstance());
        deadlineCaseStateCombo.setLabelProvider(new CaseDataLabelProvider());
        // The input is set before the pre-selection below so the viewer can find the element. A
        // stored UUID that matches no case state makes the lookup return null, which empties the
        // Optional, so nothing is selected.
        deadlineCaseStateCombo.setInput(caseStates);

        // Pre-Select case State
        Optional.ofNullable(humanTask.getDeadline()).map(Deadline::getContinueWithCaseState).map(this::getCaseStateFromRefUUID)
                .map(StructuredSelection::new).ifPresent(deadlineCaseStateCombo::setSelection);

        // The pre-selection above has already run, so with a missing deadline the combo stays
        // unselected; a NoDeadline is then stored so the task holds a Deadline object from here
        // on. Each branch enables only the inputs of the chosen kind, and the case-state combo is
        // enabled for both timed kinds.
        if (humanTask.getDeadline() == null) {
            humanTask.setDeadline(new NoDeadline());
            noDeadlineRadio.setSelection(true);
            durationDeadlineComposite.setEnabled(false);
            untilDeadlineComposite.setEnabled(false);
            deadlineCaseStateComposite.setEnabled(false);
        } else if (humanTask.getDeadline() instanceof NoDeadline) {
            noDeadlineRadio.setSelection(true);
            durationDeadlineComposite.setEnabled(false);
            untilDeadlineComposite.setEnabled(false);
            deadlineCaseStateComposite.setEnabled(false);
        } else if (humanTask.getDeadline() instanceof UntilDeadline) {
            // Until branch: the date and time inputs and the case-state combo are enabled, and the
            // duration spinners are disabled.
            untilDeadlineRadio.setSelection(true);
            durationDeadlineComposite.setEnabled(false);
            untilDeadlineComposite.setEnabled(true);
            deadlineCaseStateComposite.setEnabled(true);

            UntilDeadline untilDeadline = (UntilDeadline) humanTask.getDeadline();
            Date value = untilDeadline.getValue();

            // The stored Date is shown in the system default zone, and fillUntilDeadlineFromUi
            // converts back using the same zone.
            LocalDateTime ldt = LocalDateTime.ofInstant(value.toInstant(), ZoneId.systemDefault());

            // SWT DateTime months are zero-based, so a deadline on 5 March is shown with
            // setDate(year, 2, 5).
            untilDateDeadlineText.setDate(ldt.getYear(), ldt.getMonthValue() - 1, ldt.getDayOfMonth());
            untilTimeDeadlineText.setHours(ldt.getHour());
            untilTimeDeadlineText.setMinutes(ldt.getMinute());
            untilTimeDeadlineText.setSeconds(ldt.getSecond());
        } else if (humanTask.getDeadline() instanceof DurationDeadline) {
            durationDeadlineRadio.setSelection(true);
            durationDeadlineComposite.setEnabled(true);
            untilDeadlineComposite.setEnabled(false);
            deadlineCaseStateComposite.setEnabled(true);

            DurationDeadline durationDeadline = (DurationDeadline) humanTask.getDeadline();
            // Stored values are copied into the spinners as they are; a spinner clamps any value
            // outside its range.
            durationDaysDeadlineSpinner.setSelection(durationDeadline.getDays());
            durationHoursDeadlineSpinner.setSelection(durationDeadline.getHours());
            durationMinutesDeadlineSpinner.setSelection(durationDeadline.getMinutes());
        }

        // SWT sends a selection event both to the radio being turned off and to the one being
        // turned on, so each radio listener acts only when its own button is now selected.
        noDeadlineRadio.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Button button = (Button) e.getSource();
                if (button.getSelection()) {
                    durationDeadlineComposite.setEnabled(false);
                    untilDeadlineComposite.setEnabled(false);
                    deadlineCaseStateComposite.setEnabled(false);

                    // Switching the kind always replaces the task's Deadline with a new object, so
                    // settings of the previous kind are dropped.
                    humanTask.setDeadline(new NoDeadline());
                }
            }
        });

        durationDeadlineRadio.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Button button = (Button) e.getSource();
                if (button.getSelection()) {
                    durationDeadlineComposite.setEnabled(true);
                    untilDeadlineComposite.setEnabled(false);
                    deadlineCaseStateComposite.setEnabled(true);

                    // The new DurationDeadline is seeded from the current combo and spinner
                    // values, so anything entered before switching is kept.
                    DurationDeadline deadline = new DurationDeadline();
                    // A selected sentinel maps to null, and an empty combo selection leaves the
                    // case state unset.
                    Optional.ofNullable(deadlineCaseStateCombo.getStructuredSelection().getFirstElement())
                            .map(CaseState.class::cast).ifPresent(c -> deadline.setContinueWithCaseState(
                                    c.getUuid().equals(emtpyCaseState.getUuid()) ? null : c.getUuid()));
                    deadline.setDays(durationDaysDeadlineSpinner.getSelection());
                    deadline.setHours(durationHoursDeadlineSpinner.getSelection());
                    deadline.setMinutes(durationMinutesDeadlineSpinner.getSelection());

                    humanTask.setDeadline(deadline);
                }
            }
        });

        untilDeadlineRadio.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Button button = (Button) e.getSource();
                if (button.getSelection()) {
                    durationDeadlineComposite.setEnabled(false);
                    untilDeadlineComposite.setEnabled(true);
                    deadlineCaseStateComposite.setEnabled(true);

                    // Seeded from the date and time widgets and the combo, the same way the date
                    // listeners update it later.
                    UntilDeadline udl = new UntilDeadline();
                    // Init values
                    fillUntilDeadlineFromUi(udl, untilDateDeadlineText, untilTimeDeadlineText, deadlineCaseStateCombo);
                    humanTask.setDeadline(udl);
                }
            }
        });

        // Shared by the date and time widgets; each change rebuilds the whole value from both
        // widgets and the combo, so date and time stay consistent.
        SelectionAdapter dateTimeChangeAdapter = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                fillUntilDeadlineFromUi((UntilDeadline) humanTask.getDeadline(), untilDateDeadlineText, untilTimeDeadlineText,
                        deadlineCaseStateCombo);
            }
        };

        untilDateDeadlineText.addSelectionListener(dateTimeChangeAdapter);
        untilTimeDeadlineText.addSelectionListener(dateTimeChangeAdapter);
        // Each spinner writes only its own field into the current deadline; the spinners are
        // enabled only while the duration option is chosen.
        durationDaysDeadlineSpinner.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                ((DurationDeadline) humanTask.getDeadline()).setDays(durationDaysDeadlineSpinner.getSelection());
                super.widgetSelected(e);
            }
        });

        durationHoursDeadlineSpinner.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                ((DurationDeadline) humanTask.getDeadline()).setHours(durationHoursDeadlineSpinner.getSelection());
                super.widgetSelected(e);
            }
        });

        durationMinutesDeadlineSpinner.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                ((DurationDeadline) humanTask.getDeadline()).setMinutes(durationMinutesDeadlineSpinner.getSelection());
                super.widgetSelected(e);
            }
        });

        // Keeps the deadline's continueWithCaseState in step with the combo. The sentinel maps to
        // null, and for a NoDeadline the selection is ignored.
        deadlineCaseStateCombo.addSelectionChangedListener(e -> {
            Optional<CaseState> selection = Optional.ofNullable(e.getStructuredSelection().getFirstElement())
                    .map(CaseState.class::cast);
            if (selection.isPresent()) {
                if (humanTask.getDeadline() instanceof DurationDeadline) {
                    if (selection.get().getUuid().equals(emtpyCaseState.getUuid())) {
                        ((DurationDeadline) humanTask.getDeadline()).setContinueWithCaseState(null);
                    } else {
                        ((DurationDeadline) humanTask.getDeadline()).setContinueWithCaseState(selection.get().getUuid());
                    }
                } else if (humanTask.getDeadline() instanceof UntilDeadline) {
                    if (selection.get().getUuid().equals(emtpyCaseState.getUuid())) {
                        ((UntilDeadline) humanTask.getDeadline()).setContinueWithCaseState(null);
                    } else {
                        ((UntilDeadline) humanTask.getDeadline()).setContinueWithCaseState(selection.get().getUuid());
                    }
                }
            }
        });

        return wrapperComposite;
    }

    /**
     * Rebuilds the UntilDeadline's value from the date and time widgets and copies the combo's
     * case state into it. The widgets are read on every call, so the result always reflects what
     * they show now.
     */
    private void fillUntilDeadlineFromUi(UntilDeadline deadline, DateTime untilDateDeadlineText,
            DateTime untilTimeDeadlineText, ComboViewer deadlineCaseStateCombo) {

        // getMonth is zero-based, hence the +1; for example, widget month 11 with day 31 becomes
        // 31 December.
        LocalDateTime ldt = LocalDateTime.of(untilDateDeadlineText.getYear(), untilDateDeadlineText.getMonth() + 1,
                untilDateDeadlineText.getDay(), untilTimeDeadlineText.getHours(), untilTimeDeadlineText.getMinutes(),
                untilTimeDeadlineText.getSeconds());

        // Interpreted in the system default zone, matching how createGeneralTabControl displays
        // the stored value.
        Date newDate = Date.from(ldt.atZone(ZoneId.systemDefault()).toInstant());
        deadline.setValue(newDate);
        // With no combo selection nothing is written here, so the deadline keeps its previous case
        // state.
        Optional.ofNullable(deadlineCaseStateCombo.getStructuredSelection().getFirstElement()).map(CaseState.class::cast)
                .ifPresent(e -> deadline.setContinueWithCaseState(
                        e.getUuid().equals(emtpyCaseState.getUuid()) ? null : e.getUuid()));
    }

    /**
     * Copies the active users into a new list. On ServiceException the error is logged and an
     * empty list is returned, so the tab still opens and a stored owner is shown by its raw login
     * name.
     */
    private List<User> loadUsers() {
        try {
            return new ArrayList<>(UserService.INSTANCE.getActiveUsers());
        } catch (ServiceException e) {
            FrontEnd.getDefault().logException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Same pattern for groups: a failure is logged and yields an empty list, which leaves assigned
     * group names unresolved in the display.
     */
    private List<Group> loadGroups() {
        try {
            return new ArrayList<>(GroupService.INSTANCE.getGroups());
        } catch (ServiceException e) {
            FrontEnd.getDefault().logException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Formats a user as login (display name); String.valueOf turns a null login name into the text
     * null.
     */
    private String userDisplayValue(User user) {
        return new StringBuilder(String.valueOf(user.getLoginName())).append(" (").append(user.getDisplayName()).append(")")
                .toString();
    }

    /**
     * Linear search of the combo list for the state with this UUID. It returns null when nothing
     * matches, which the Optional chain in the pre-selection treats as no selection.
     */
    private CaseState getCaseStateFromRefUUID(UUID refCaseStateUUID) {
        return caseStates.stream().filter(cs -> cs.getUuid().equals(refCaseStateUUID)).findFirst().orElse(null);
    }
}
